// Account area of the backend replacement: sign-in, SMS code, registration, profile, family numbers, glucose targets, IM login info.
package com.gardevio.bgms_p.server;

import com.gardevio.bgms_p.server.BackendServer.Account;
import com.gardevio.bgms_p.server.BackendServer.ApiError;
import com.gardevio.bgms_p.server.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts, as LoginActivity, RegisterActivity, VerificationCodeLoginActivity, ForgetPasswordActivity,
 * NewGuideActivity, FamilyNumberActivity, MyBloodSugarControlTargetActivity and IMService read them.
 */
class AccountApi {

	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();

	AccountApi(BackendServer server) {
		this.server = server;
	}

	void routes() {
		server.route("GET", "login/testConnect", req -> null);
		server.route("GET", "constants/getSystemTime.do",
				req -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		server.route("GET", "user/code", this::sendCode);
		server.route("POST", "user", this::register);
		server.route("POST", "user/login", this::login);
		server.route("GET", "user/phone", this::loginByCode);
		server.route("POST", "user/pwd", this::newPassword);
		server.route("GET", "patient", req -> {
			Account a = req.account();
			return a.profile == null ? new JsonObject() : a.profile;
		});
		server.route("PUT", "patient", this::saveProfile);
		server.route("GET", "patient/existence", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("exist", req.account().profile != null ? "Y" : "N");
			return o;
		});
		server.route("GET", "kinsfolk", req -> req.account().family);
		server.route("PUT", "kinsfolk", this::saveFamily);
		server.route("GET", "ibsGlucoseTarget/selectTarGetByUserId", req -> {
			JsonObject o = new JsonObject();
			o.add("list", req.account().targets);
			return o;
		});
		server.route("GET", "im/getLoginInfo", this::imLoginInfo);
	}

	/** SMS stand-in: a new 4-digit code per phone (RegisterActivity takes 4 digits only), printed for the tester. */
	private Object sendCode(Request req) {
		String phone = req.need("mobiles");
		if (!phone.matches("1\\d{10}")) {
			throw new ApiError("手机号码格式不正确");
		}
		String code = String.format("%04d", random.nextInt(10000));
		server.codes.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码: " + code);
		return null;
	}

	/** The code last sent to the phone must match; it is used once. */
	private void useCode(String phone, String code) {
		String sent = server.codes.get(phone);
		if (sent == null || !sent.equals(code)) {
			throw new ApiError("验证码错误");
		}
		server.codes.remove(phone);
	}

	/** Body RegisterBean; answers the new session's token. */
	private Object register(Request req) {
		JsonObject b = req.json().getAsJsonObject();
		String phone = text(b, "userPhone"), password = text(b, "userPassword"), cardId = text(b, "cardId");
		if (phone == null || password == null || cardId == null) {
			throw new ApiError("注册信息不完整");
		}
		if (server.accounts.containsKey(phone)) {
			throw new ApiError("该手机号已注册");
		}
		for (Account a : server.accounts.values()) {
			if (cardId.equals(a.cardId)) {
				throw new ApiError("该身份证号已注册");
			}
		}
		useCode(phone, text(b, "code"));
		String roleId = text(b, "roleId");
		server.addAccount(phone, password, cardId, text(b, "socialSecurityNo"), roleId == null ? "6" : roleId);
		return server.openSession(phone);
	}

	/** Body {login_name (phone, or ID card when type is 2), pass_word, type}; answers {"token","roleId"}. */
	private Object login(Request req) {
		JsonObject b = req.json().getAsJsonObject();
		String name = need(b, "login_name"), password = need(b, "pass_word");
		Account found = null;
		for (Account a : server.accounts.values()) {
			if ("2".equals(text(b, "type")) ? name.equals(a.cardId) : name.equals(a.phone)) {
				found = a;
			}
		}
		if (found == null || !found.password.equals(password)) {
			throw new ApiError("用户名或密码错误");
		}
		JsonObject o = new JsonObject();
		o.addProperty("token", server.openSession(found.phone));
		o.addProperty("roleId", found.roleId);
		return o;
	}

	/** phone and code; answers a session token (the app goes on to set a new password). */
	private Object loginByCode(Request req) {
		String phone = req.need("phone");
		if (!server.accounts.containsKey(phone)) {
			throw new ApiError("该手机号未注册");
		}
		useCode(phone, req.need("code"));
		return server.openSession(phone);
	}

	/** Body {new_pwd, type}. */
	private Object newPassword(Request req) {
		Account a = req.account();
		String password = need(req.json().getAsJsonObject(), "new_pwd");
		if (password.length() < 6 || password.length() > 16 || password.contains(" ")) {
			throw new ApiError("密码须为6-16位且不含空格");
		}
		a.password = password;
		return null;
	}

	/** Body UserInfoBean; the fields sent replace the stored ones. */
	private Object saveProfile(Request req) {
		Account a = req.account();
		JsonObject profile = a.profile == null ? new JsonObject() : a.profile;
		for (Map.Entry<String, JsonElement> e : req.json().getAsJsonObject().entrySet()) {
			profile.add(e.getKey(), e.getValue());
		}
		a.profile = profile;
		return null;
	}

	/** Body FamilyNumberBean list; replaces the stored list (an empty list deletes all). */
	private Object saveFamily(Request req) {
		Account a = req.account();
		JsonArray family = new JsonArray();
		for (JsonElement e : req.json().getAsJsonArray()) {
			String phone = text(e.getAsJsonObject(), "kinsfolkPhone");
			if (phone == null) {
				continue;
			}
			if (phone.equals(a.phone)) {
				throw new ApiError("不能设置自己为亲友");
			}
			JsonObject f = new JsonObject();
			f.addProperty("kinsfolkName", text(e.getAsJsonObject(), "kinsfolkName"));
			f.addProperty("kinsfolkPhone", phone);
			family.add(f);
		}
		a.family = family;
		return null;
	}

	/** AccountInfo: the IM account is the phone; its token is issued once and accepted by the /nim/ relay. */
	private Object imLoginInfo(Request req) {
		Account a = req.account();
		if (a.imToken == null) {
			a.imToken = UUID.randomUUID().toString().replace("-", "");
		}
		JsonObject o = new JsonObject();
		o.addProperty("accid", a.phone);
		o.addProperty("token", a.imToken);
		o.addProperty("appKey", server.seed.get("imAppKey").getAsString());
		if (a.accidGroup != null) {
			o.addProperty("accidGroup", a.accidGroup);
		}
		return o;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
	}

	/** A body field that must be there. */
	private static String need(JsonObject o, String key) {
		String v = text(o, key);
		if (v == null || v.trim().isEmpty()) {
			throw new ApiError("缺少参数: " + key);
		}
		return v;
	}
}
