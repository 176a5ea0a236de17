package com.gardevio.bgms_p.main.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.widget.CustomProgressDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * @Description: 注册和登录页面配置服务器
 */
public class NetworkActivity extends SuperActivity implements View.OnClickListener{
	//ip地址输入框
    private EditText mServerHostEt;
    //端口输入框
    private EditText mServerPortEt;
    //测试按钮
    private Button mTestBtn;
    //保存按钮
    private Button mSaveBtn;
    //输入法管理
    private InputMethodManager imm;
    //测试前后显示的loading对话框
    private CustomProgressDialog mPdDialog;
    private ImageView mBackArrow;
    
    //测试网络通信返回结果
    private static final int NETWORK_TEST_CONNECT_SERVER_RESULT = 300001;
    /**
     * Message codes sent from the test thread to mTestResultHandler.
     */
    private static final int TEST_SUCCESS = 0;
    private static final int TEST_FAILURE = 1;
    
    private static final Pattern IP_NUMBER_PATTERN = Pattern.compile("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])");
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	
	private void initView() {
		setContentView(R.layout.activity_other_server_config);
		mServerHostEt = (EditText) findViewById(R.id.pref_server_host_et);
		mServerPortEt = (EditText) findViewById(R.id.pref_server_port_et);
		mTestBtn = (Button) findViewById(R.id.other_service_config_id_test_bt);
		mSaveBtn = (Button) findViewById(R.id.other_service_config_id_save_bt);
		mBackArrow = (ImageView) findViewById(R.id.back);
	}
	
	private void initData() {
		// 获取缓存信息
		String serverHost = PreferenceUtil.getConfigString("sysconfig_preferences", "server_host");
		String serverPort = PreferenceUtil.getConfigString("sysconfig_preferences", "server_port");
		
		mServerHostEt.setText(serverHost);
		mServerPortEt.setText(serverPort);
	}
	
	private void initEvent() {
		mTestBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
    public void onStart() {
        super.onStart();
    }
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		//测试网络联通
		case R.id.other_service_config_id_test_bt:
			testServerConnect();
			break;
		//保存按钮
		case R.id.other_service_config_id_save_bt:
			//判断文本框不能为空
			saveNetworkSettingNoDialog();
			break;
		default:
			break;
		}
	}
	
	private void saveNetworkSettingNoDialog() {

		// Values are stored exactly as typed, with no trimming or format check.
		String serverHost = mServerHostEt.getText().toString();
		String serverPort = mServerPortEt.getText().toString();
		if (!StringUtil.isNull(serverHost) && !StringUtil.isNull(serverPort)) {
			// 设置缓存信息
			PreferenceUtil.setSingleConfigInfo("sysconfig_preferences", "server_host", serverHost);
			PreferenceUtil.setSingleConfigInfo("sysconfig_preferences", "server_port", serverPort);
			finish();
		} else {
			WidgetUtil.showToast(R.string.other_server_config_text_ip_blank,this);
		}
	}

	private Runnable runnable = new Runnable() {
		
		@Override
		public void run () {
			String serverHost = mServerHostEt.getText().toString();
			String serverPort = mServerPortEt.getText().toString();
			String address = "http://" + serverHost + ":" + serverPort + "/bgms/";
			URL url;
			HttpURLConnection conn = null;
			try {
				url = new URL(address);//address为WebServer的地址和端口号        
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET"); 
	            conn.setRequestProperty("Charset",  "UTF-8");
				conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				// Only status 200 counts as reachable; a redirect, an error status or any
				// IOException, including a malformed URL from a non-numeric port, is reported as
				// TEST_FAILURE.
				if (conn.getResponseCode() == 200) {// Success 成功
					mTestResultHandler.obtainMessage(TEST_SUCCESS).sendToTarget();
				} else {
					mTestResultHandler.obtainMessage(TEST_FAILURE).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mTestResultHandler.obtainMessage(TEST_FAILURE).sendToTarget();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};
	
	//Handler 接受子线程的返回信息
	private Handler mTestResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// The handler is created on the main thread along with the activity, so these messages
        	// are handled there and the toasts are shown from the UI thread.
        	switch (msg.what) {
			case TEST_SUCCESS:
				WidgetUtil.showToast(R.string.other_server_config_text_test_success, NetworkActivity.this);
				break;
			case TEST_FAILURE:
				WidgetUtil.showToast(R.string.other_server_config_text_test_failed, NetworkActivity.this);
				break;

			default:
				break;
			}
        }
        
    };
	
	/**
	 * 方法描述 测试服务器连接状态
	 */
	public void  testServerConnect() {
		String serverHost = mServerHostEt.getText().toString();
		String serverPort = mServerPortEt.getText().toString();
		// Both fields must be non-empty before a test starts; otherwise each tap starts a new
		// thread running the same runnable.
		if (StringUtil.isNull(serverHost) || StringUtil.isNull(serverPort)) {
			WidgetUtil.showToast(R.string.other_server_config_text_ip_blank, this);
		}else {
			//创建Thread 连接服务器 
			Thread thread = new Thread(runnable);
			thread.start();
		}
	}
	
}
