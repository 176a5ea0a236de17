/*
 * Shows check items as an expandable list whose groups are CheckItemBean names and whose children
 * are CheckContentBean rows with a name, a unit and an editable value. A touch on a value box
 * records its group and child indices, and that box's TextWatcher, given its row's position on
 * every bind, writes edited text back into the bean only when its position matches those indices.
 * Before storing, the text is cut to one decimal point and two decimal places and its leading
 * zeros are tidied; getList returns the same beans with these edits.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.patient.bean.CheckContentBean;
import com.gardevio.bgms_p.main.patient.bean.CheckItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验检测 adapter.
 */
public class DetectionDetailsAdapter extends BaseExpandableListAdapter
{
    /**
     * Holds the caller's list itself; notifyData clears it before adding the new items, so the
     * list passed there must be a different object or it is emptied first.
     */
    private List<CheckItemBean> mList;// 分组数据
    private Activity mActivity;

    private List<CheckItemBean> mAfterChangeList = new ArrayList<CheckItemBean>();
    // 当前获得焦点的输入框位置
    private int mGroupIndex = -1;
    private int mChildIndex = -1;

    public DetectionDetailsAdapter(Activity activity, List<CheckItemBean> list)
    {
        super();
        this.mActivity = activity;
        this.mList = list;
    }

    /**
     * 数据刷新
     */
    public void notifyData(List<CheckItemBean> list)
    {
        if (mList == null)
        {
            mList = new ArrayList<CheckItemBean>();
        }
        else
        {
            mList.clear();
        }

        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据
     */
    public List<CheckItemBean> getList()
    {
        return mList;
    }

    @Override
    public int getGroupCount()
    {
        return (mList == null || mList.size() == 0) ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        if (mList == null || mList.size() == 0)
            return 0;
        // A group with a null child list counts as having no children.
        List<CheckContentBean> contentDatas = mList.get(groupPosition).getList();
        return (contentDatas == null || contentDatas.size() == 0) ? 0 : contentDatas.size();
    }

    @Override
    public CheckItemBean getGroup(int groupPosition)
    {
        return (mList == null || mList.size() == 0) ? null : mList.get(groupPosition);
    }

    @Override
    public CheckContentBean getChild(int groupPosition, int childPosition)
    {
        if (mList == null || mList.size() == 0)
            return null;
        List<CheckContentBean> contentDatas = mList.get(groupPosition).getList();
        return (contentDatas == null || contentDatas.size() == 0) ? null : contentDatas.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids are positions within the group only, so children at the same index in
        // different groups share an id; hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupHolder holder;
        if (convertView == null)
        {
            holder = new GroupHolder();
            convertView = View.inflate(mActivity, R.layout.adapter_detection_details_group, null);
            holder.mItemNameTv = (TextView) convertView.findViewById(R.id.adapter_detection_details_itemname_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupHolder) convertView.getTag();
        }

        CheckItemBean checkItemBean = getGroup(groupPosition);
        if (checkItemBean != null)
        {
            holder.mItemNameTv.setText(checkItemBean.getExamName());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        ChildHolder holder;
        if (convertView == null)
        {
            // The ChildHolder constructor sets itself as the tag and attaches one watcher, once
            // per inflated view.
            convertView = View.inflate(mActivity, R.layout.adapter_detection_details_clild, null);
            holder = new ChildHolder(convertView);
        }
        else
        {
            holder = (ChildHolder) convertView.getTag();
        }

        // 设置数据
        setInput(holder, groupPosition, childPosition);// 软键盘
        // Runs after setInput, so the onTextChanged that setText fires is checked against this
        // row's new position and writes nothing unless this is the touched row.
        setValue(holder, groupPosition, childPosition);// 值
        // Runs after setValue so the cursor is placed at the end of the freshly set text.
        setFocus(holder, groupPosition, childPosition);// 焦点

        return convertView;
    }

    private void setInput(ChildHolder holder, int groupPosition, int childPosition)
    {
        EditText editText = holder.mClildItemValue;

        // A recycled view may now show another child, so its watcher is told the new position
        // before any text is set.
        holder.mTextWatcher.updatePosition(groupPosition, childPosition);
        // 焦点处理
        editText.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Records the indices on finger-up from the tags set below; returning false lets
                // the EditText still take focus and move its cursor.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    mGroupIndex = (Integer) v.getTag(R.id.tag_group);
                    mChildIndex = (Integer) v.getTag(R.id.tag_child);
                }
                return false;
            }
        });

        // These tags are read on the next touch, so they must be refreshed on every bind to match
        // the row now shown.
        holder.mClildItemValue.setTag(R.id.tag_group, groupPosition);
        holder.mClildItemValue.setTag(R.id.tag_child, childPosition);

    }

    private void setValue(ChildHolder holder, int groupPosition, int childPosition)
    {
        CheckContentBean dataBean = getChild(groupPosition, childPosition);
        if (dataBean != null)
        {
            holder.mClildItemName.setText(dataBean.getExamName());
            try
            {
                // Any exception from getExamUnit leaves the unit empty instead of failing the row.
                holder.mClildItemUtil.setText(dataBean.getExamUnit());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                holder.mClildItemUtil.setText("");
            }

            holder.mClildItemValue.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));

            String value = dataBean.getExamValue();
            // A value StringUtil.isNull rejects shows as an empty box.
            holder.mClildItemValue.setText(StringUtil.isNull(value) ? "" : value);

        }
    }

    private void setFocus(ChildHolder holder, int groupPosition, int childPosition)
    {
        // 对edittex 焦点的处理
        if (mGroupIndex == groupPosition && mChildIndex == childPosition)
        {
            holder.mClildItemValue.requestFocus();
            holder.mClildItemValue.setSelection(holder.mClildItemValue.getText().length());

        }
        else
        {
            holder.mClildItemValue.clearFocus();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // No child is selectable as a list item; values change only through the EditText.
        return false;
    }

    class GroupHolder
    {
        TextView mItemNameTv;// 静态项目
    }

    class ChildHolder
    {
        TextView mClildItemName;
        EditText mClildItemValue;
        TextView mClildItemUtil;

        // 监听输入的内容
        MyTextWatcher mTextWatcher;

        public ChildHolder(View convertView)
        {
            mClildItemName = (TextView) convertView.findViewById(R.id.adapter_detection_details_child_itemname_tv);
            mClildItemValue = (EditText) convertView.findViewById(R.id.adapter_detection_details_child_itemvalue_et);
            mClildItemUtil = (TextView) convertView.findViewById(R.id.adapter_detection_details_child_itemutil_tv);
            mTextWatcher = new MyTextWatcher();
            mClildItemValue.addTextChangedListener(mTextWatcher);
            convertView.setTag(this);
        }

    }

    /**
     * Each watcher belongs to one EditText and holds the position of the child that view shows
     * now.
     */
    class MyTextWatcher implements TextWatcher
    {
        private int mGroupPosition;
        private int mChildPosition;

        public void updatePosition(int groupPosition, int childPosition)
        {
            this.mGroupPosition = groupPosition;
            this.mChildPosition = childPosition;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Only the touched box writes to its bean, so setText during rebinding of other rows
            // leaves their beans untouched.
            if (mGroupPosition != mGroupIndex || mChildPosition != mChildIndex)
            {
                return;
            }
            // Clearing the box clears the bean's value.
            if (s.length() == 0)
            {
                mList.get(mGroupPosition).getList().get(mChildPosition).setExamValue("");
                return;
            }

            // 对数据进行判定 - 如果缩写的又点,那么首位补零
            if (s.toString().contains("."))
            {
                // A second dot cuts the text at the last dot, so "1.2." is stored as "1.2". Only
                // the local s changes; the box still shows what was typed.
                if (s.toString().substring(s.toString().indexOf(".") + 1).contains("."))
                {
                    s = s.toString().subSequence(0, s.toString().lastIndexOf("."));
                }
                else
                {
                    // More than two digits after the dot keep only two: "1.234" has 5 - 1 - 1 = 3
                    // decimals, so subSequence(0, 4) stores "1.23".
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 2)
                    {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    }
                }
            }
            if (s.toString().startsWith("."))
            {
                // A leading dot gains a zero, so ".5" is stored as "0.5".
                s = "0" + s;
            }

            // A leading zero not followed by a dot keeps only the "0": "05" becomes "0", while
            // "0.5" stays as is.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                    && !s.toString().substring(1, 2).equals("."))
            {
                s = s.subSequence(0, 1);
            }
            // Stores the tidied text in the bean at the touched position, which getList then
            // returns.
            mList.get(mGroupPosition).getList().get(mChildPosition).setExamValue(s.toString());

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

    }
}
