// Doctor area of the backend replacement: medical teams, invitation codes, joining and leaving, service packages, orders and payment records.
package com.gardevio.bgms_p.server;

import com.gardevio.bgms_p.server.BackendServer.Account;
import com.gardevio.bgms_p.server.BackendServer.ApiError;
import com.gardevio.bgms_p.server.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Teams, doctors, packages and invitation codes come from the seed; as DoctorFragment, InvitationCodeActivity,
 * TeamIntroductionFragment, ServiceContentFragment, OnlinePaymentFragment, PackageDetailActivity and
 * OnlinePaymentMethodActivity read them. A patient joins a team by code: directly (valid service) or, when the
 * code names a package, pending payment (not valid). Orders stay unpaid: no payment notice ever reaches this
 * replacement, so the payment records list only paid orders and validity is never granted by an order.
 */
class DoctorApi {

	/** A patient's place in a team. */
	static class Membership {
		String teamId;
		boolean valid;
	}

	/** An order of a package option; paid stays null until a payment notice, which nothing here sends. */
	static class Order {
		String orderId, phone, teamId, packagesParticularId, payWayId, time;
		Date paid;
		double payMount;
		int serverMount;
		String payUnitName, serverUnitName, packagesName;
	}

	private final BackendServer server;
	private final Map<String, Map<String, Membership>> memberships = new HashMap<String, Map<String, Membership>>(); // phone -> teamId -> membership
	private final List<Order> orders = new ArrayList<Order>();

	DoctorApi(BackendServer server) {
		this.server = server;
	}

	void routes() {
		server.route("GET", "commedicalteam/invitedCode", this::invitedCode);
		server.route("POST", "inTeam", req -> join(req, true));
		server.route("POST", "patientPackage/inTeam", req -> join(req, false));
		server.route("GET", "inTeam", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("isExist", !teams(req.account()).isEmpty());
			return o;
		});
		server.route("PUT", "inTeam/isValid", this::exit);
		server.route("GET", "commedicalteam/patId", this::myTeams);
		server.route("GET", "commedicalteam/selectMyMedicalTeam", req -> {
			req.account();
			JsonObject t = team(req.need("team_id"));
			JsonObject o = new JsonObject();
			for (String key : new String[]{"teamName", "teamIntroduce", "doctorWrote"}) {
				o.add(key, t.get(key));
			}
			return o;
		});
		server.route("GET", "comDoctorNurse/selectInfoByUserId", this::doctors);
		server.route("GET", "packages/particular", req -> {
			req.account();
			return packagesOf(team(req.need("team_id")).get("teamId").getAsString(), null);
		});
		server.route("GET", "packages/findServerDetail", req -> {
			req.account();
			JsonObject p = pack(req.need("packagesId"));
			JsonObject o = new JsonObject();
			o.add("packagesName", p.get("packagesName"));
			o.add("list", p.get("list"));
			JsonArray a = new JsonArray();
			a.add(o);
			return a;
		});
		server.route("POST", "patientPackage/packagePayment", this::order);
		server.route("GET", "patientPackage/paymentRecord", this::paymentRecord);
	}

	/** invite_code; answers PackageBean: the code's team and, for a code that names a package, that package. */
	private Object invitedCode(Request req) {
		req.account();
		JsonObject code = code(req.param("invite_code"));
		// a code that names no package lists none ("" matches no package id)
		return packagesOf(code.get("teamId").getAsString(), code.has("packagesId") ? code.get("packagesId").getAsString() : "");
	}

	/** team_id and invite_code; direct join (inTeam) gives valid service, a package code's join waits for payment. */
	private Object join(Request req, boolean direct) {
		Account a = req.account();
		JsonObject code = code(req.param("invite_code"));
		String teamId = req.need("team_id");
		// a code that names a package joins only through patientPackage/inTeam, which leaves the service to payment
		if (!teamId.equals(code.get("teamId").getAsString()) || direct == code.has("packagesId")) {
			throw new ApiError("邀请码与医疗组不符");
		}
		Membership m = teams(a).get(teamId);
		if (m == null) {
			m = new Membership();
			m.teamId = teamId;
			teams(a).put(teamId, m);
		}
		m.valid = direct || m.valid;
		String tid = team(teamId).get("tid").getAsString();
		a.accidGroup = tid;
		server.nim().addTeamMember(tid, a.phone);
		return null;
	}

	/** team_id; the patient leaves the team's service (the team stays listed, no longer valid). */
	private Object exit(Request req) {
		Membership m = teams(req.account()).get(req.need("team_id"));
		if (m == null) {
			throw new ApiError("您不在该医疗组");
		}
		m.valid = false;
		return null;
	}

	/** ServiceTeamBean list of the patient's teams; a patient in no team is refused (the app then offers the code). */
	private Object myTeams(Request req) {
		Map<String, Membership> mine = teams(req.account());
		if (mine.isEmpty()) {
			throw new ApiError("您还没有加入医疗组");
		}
		JsonArray list = new JsonArray();
		for (Membership m : mine.values()) {
			JsonObject t = team(m.teamId), o = new JsonObject();
			for (String key : new String[]{"teamId", "teamName", "loginId", "tid"}) {
				o.add(key, t.get(key));
			}
			o.addProperty("teamServerValid", m.valid);
			list.add(o);
		}
		return list;
	}

	/** DoctorIntroductionBean list of the doctors of the patient's team (the valid one, else the last joined). */
	private Object doctors(Request req) {
		Membership chosen = null;
		for (Membership m : teams(req.account()).values()) {
			if (chosen == null || !chosen.valid) {
				chosen = m;
			}
		}
		JsonArray list = new JsonArray();
		if (chosen != null) {
			for (JsonElement e : team(chosen.teamId).getAsJsonArray("doctors")) {
				JsonObject d = e.getAsJsonObject().deepCopy();
				d.remove("loginId");
				list.add(d);
			}
		}
		return list;
	}

	/** Body OrderInfoBean; stores an unpaid order of a member and answers what the chosen pay way's SDK takes. */
	private Object order(Request req) {
		Account a = req.account();
		JsonObject b = req.json().getAsJsonObject();
		String teamId = text(b, "teamId"), particularId = text(b, "packagesParticularId"), payWayId = text(b, "payWayId");
		if (teamId == null || !teams(a).containsKey(teamId)) {
			throw new ApiError("您不在该医疗组");
		}
		JsonObject particular = null, pack = null;
		for (JsonElement e : server.seed("packages")) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("packageParticulars")) {
				if (teamId.equals(text(e.getAsJsonObject(), "teamId"))
						&& p.getAsJsonObject().get("packagesParticularId").getAsString().equals(particularId)) {
					particular = p.getAsJsonObject();
					pack = e.getAsJsonObject();
				}
			}
		}
		if (particular == null) {
			throw new ApiError("服务套餐不存在");
		}
		if (!"1".equals(payWayId) && !"2".equals(payWayId)) {
			throw new ApiError("不支持的支付方式");
		}
		Order o = new Order();
		o.orderId = UUID.randomUUID().toString().replace("-", "");
		o.phone = a.phone;
		o.teamId = teamId;
		o.packagesParticularId = particularId;
		o.payWayId = payWayId;
		o.payMount = particular.get("payMount").getAsDouble();
		o.serverMount = particular.get("serverMount").getAsInt();
		o.payUnitName = text(particular, "payUnitName");
		o.serverUnitName = text(particular, "serverUnitName");
		o.packagesName = text(pack, "packagesName");
		o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		orders.add(o);
		JsonObject answer = new JsonObject();
		if ("1".equals(payWayId)) {
			// Alipay order string; this replacement holds no merchant key, so it carries no signature
			answer.addProperty("content", "out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.packagesName
					+ "\"&total_fee=\"" + o.payMount + "\"");
		} else {
			answer.addProperty("appid", "");
			answer.addProperty("partnerid", "");
			answer.addProperty("prepayid", o.orderId);
			answer.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			answer.addProperty("package", "Sign=WXPay");
			answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			answer.addProperty("sign", "");
		}
		return answer;
	}

	/** PurchaseHistoryBean from the patient's paid orders: each payment and the end of the service it bought. */
	private Object paymentRecord(Request req) {
		Account a = req.account();
		JsonArray history = new JsonArray(), expire = new JsonArray();
		for (Order o : orders) {
			if (!o.phone.equals(a.phone) || o.paid == null) {
				continue;
			}
			JsonObject h = new JsonObject();
			h.addProperty("payeeResultTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o.paid));
			h.addProperty("payAmount", String.valueOf(o.payMount));
			h.addProperty("serverMount", String.valueOf(o.serverMount));
			h.addProperty("payUnitName", o.payUnitName);
			h.addProperty("serverUnitName", o.serverUnitName);
			history.add(h);
			Calendar end = Calendar.getInstance();
			end.setTime(o.paid);
			end.add(Calendar.MONTH, o.serverMount);
			JsonObject x = new JsonObject();
			x.addProperty("serverName", o.packagesName);
			x.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
			expire.add(x);
		}
		JsonObject o = new JsonObject();
		o.add("paymentHistoryList", history);
		o.add("serviceExpireList", expire);
		return o;
	}

	/** PackageBean of a team: all its packages, or only the one named. */
	private JsonObject packagesOf(String teamId, String packagesId) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.seed("packages")) {
			JsonObject p = e.getAsJsonObject();
			if (teamId.equals(text(p, "teamId")) && (packagesId == null || packagesId.equals(text(p, "packagesId")))) {
				JsonObject item = new JsonObject();
				for (String key : new String[]{"packagesId", "packagesName", "packageParticulars"}) {
					item.add(key, p.get(key));
				}
				list.add(item);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("teamId", teamId);
		o.add("packagesList", list);
		return o;
	}

	private Map<String, Membership> teams(Account a) {
		Map<String, Membership> mine = memberships.get(a.phone);
		if (mine == null) {
			mine = new LinkedHashMap<String, Membership>();
			memberships.put(a.phone, mine);
		}
		return mine;
	}

	private JsonObject code(String inviteCode) {
		for (JsonElement e : server.seed("invitationCodes")) {
			if (e.getAsJsonObject().get("inviteCode").getAsString().equals(inviteCode)) {
				return e.getAsJsonObject();
			}
		}
		throw new ApiError("邀请码错误");
	}

	private JsonObject team(String teamId) {
		for (JsonElement e : server.seed("teams")) {
			if (e.getAsJsonObject().get("teamId").getAsString().equals(teamId)) {
				return e.getAsJsonObject();
			}
		}
		throw new ApiError("医疗组不存在");
	}

	private JsonObject pack(String packagesId) {
		for (JsonElement e : server.seed("packages")) {
			if (e.getAsJsonObject().get("packagesId").getAsString().equals(packagesId)) {
				return e.getAsJsonObject();
			}
		}
		throw new ApiError("服务套餐不存在");
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
	}
}
