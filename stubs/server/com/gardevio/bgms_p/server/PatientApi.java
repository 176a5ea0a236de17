// Patient ("me") area of the backend replacement: HbA1c save and target, regular examinations, the testing scheme.
// HbA1c entries live in ReportApi.hba1c(account), which also serves their list (50004).
package com.gardevio.bgms_p.server;

import com.gardevio.bgms_p.server.BackendServer.Account;
import com.gardevio.bgms_p.server.BackendServer.ApiError;
import com.gardevio.bgms_p.server.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The screens MyFilesActivity opens, beyond what AccountApi keeps (profile, family numbers, glucose targets):
 * AddGlycatedBloodActivity (GlycatedBloodProteinBean), MyGoalSaccharificationActivity (MyGoalSaccharifictionBean),
 * MyCommonTestTtemsActivity and DetectionDetailsActivity (MyCommonBean), MyBloodGlucoseTestingSchemeActivity
 * (MyBloodGlucoseTestingSchemeDatas). State per patient.
 */
class PatientApi {

	/** Per patient: his examinations (MyCommonBean, one per day) and his testing scheme, made from the seed on first read. */
	private static class Patient {
		final List<JsonObject> exams = new ArrayList<JsonObject>();
		JsonArray scheme;
	}

	private static final Map<Account, Patient> PATIENTS = Collections.synchronizedMap(new WeakHashMap<Account, Patient>());

	private final BackendServer server;

	PatientApi(BackendServer server) {
		this.server = server;
	}

	void routes() {
		server.route("GET", "saccharifyInfo/saveInfo", this::saveHba1c);
		server.route("GET", "saccharifyInfo/selectTarGetInfo", req -> {
			req.account();
			JsonObject o = new JsonObject();
			o.add("targetValue", server.seed.get("hba1cTarget"));
			return o;
		});
		server.route("GET", "examination/selectInfoByUserId", req -> patient(req.account()).exams);
		server.route("POST", "examination/saveInfo", this::saveExam);
		server.route("GET", "patConfig/getCustomSch", this::scheme);
	}

	private static Patient patient(Account a) {
		synchronized (PATIENTS) {
			Patient p = PATIENTS.get(a);
			if (p == null) {
				p = new Patient();
				PATIENTS.put(a, p);
			}
			return p;
		}
	}

	/** hbaTime "yyyy-MM-dd", hbaValue 3-22 (%), hbaId of the entry to change (absent: a new one); answers the id. */
	private Object saveHba1c(Request req) {
		List<JsonObject> list = ReportApi.hba1c(req.account());
		String time = date(req.need("hbaTime")).toString(), value = req.need("hbaValue"), id = req.param("hbaId");
		float v;
		try {
			v = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			throw new ApiError("请添加有效的糖化血红蛋白值");
		}
		if (v < 3 || v > 22) {
			throw new ApiError("请添加有效的糖化血红蛋白值");
		}
		JsonObject entry = null;
		for (JsonObject e : list) {
			if (e.get("hbaId").getAsString().equals(id)) {
				entry = e;
			}
		}
		if (entry == null) {
			int next = 1;
			for (JsonObject e : list) {
				next = Math.max(next, Integer.parseInt(e.get("hbaId").getAsString()) + 1);
			}
			id = String.valueOf(next);
			entry = new JsonObject();
			entry.addProperty("hbaId", id);
			list.add(entry);
		}
		entry.addProperty("hbaTime", time);
		entry.addProperty("hbaValue", value);
		return id;
	}

	/**
	 * Body MyCommonBean with examTime "yyyy-MM-dd" and at least one examValue; replaces that day's examination.
	 * Stored with examTime "yyyy-MM-dd 00:00:00" (MyCommonTestTtemsActivity groups by that form) and week 1-7 (Monday 1),
	 * newest first.
	 */
	private Object saveExam(Request req) {
		List<JsonObject> exams = patient(req.account()).exams;
		JsonObject exam = req.json().getAsJsonObject();
		LocalDate day = date(exam.has("examTime") ? exam.get("examTime").getAsString() : "");
		boolean filled = false;
		for (JsonElement item : exam.getAsJsonArray("list")) {
			for (JsonElement content : item.getAsJsonObject().getAsJsonArray("list")) {
				JsonElement value = content.getAsJsonObject().get("examValue");
				filled |= value != null && !value.getAsString().trim().isEmpty();
			}
		}
		if (!filled) {
			throw new ApiError("检查结果不能为空");
		}
		exam.addProperty("examTime", day + " 00:00:00");
		exam.addProperty("week", String.valueOf(day.getDayOfWeek().getValue()));
		exams.removeIf(e -> e.get("examTime").getAsString().equals(day + " 00:00:00"));
		exams.add(exam);
		exams.sort(Comparator.comparing((JsonObject e) -> e.get("examTime").getAsString()).reversed());
		return null;
	}

	/**
	 * [{"custom": MyBloodGlucoseTestingSchemeBean list}]: 7 weekdays (testWeekday as Calendar's DAY_OF_WEEK, Sunday 1)
	 * by 7 day times (testType 1-7, the seed's daytimes), isTest "Y" where the seed's "tested" lists that type for the day.
	 */
	private Object scheme(Request req) {
		Patient p = patient(req.account());
		if (p.scheme == null) {
			JsonObject seed = server.seed.getAsJsonObject("testingScheme");
			JsonArray daytimes = seed.getAsJsonArray("daytimes");
			JsonObject tested = seed.getAsJsonObject("tested");
			p.scheme = new JsonArray();
			for (int day = 1; day <= 7; day++) {
				JsonArray types = tested.has(String.valueOf(day)) ? tested.getAsJsonArray(String.valueOf(day)) : new JsonArray();
				for (int type = 1; type <= daytimes.size(); type++) {
					JsonObject o = new JsonObject();
					o.addProperty("testWeekday", day);
					o.addProperty("testType", String.valueOf(type));
					o.addProperty("testDaytime", daytimes.get(type - 1).getAsString());
					o.addProperty("isTest", types.contains(new JsonPrimitive(type)) ? "Y" : "N");
					p.scheme.add(o);
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("custom", p.scheme);
		JsonArray answer = new JsonArray();
		answer.add(o);
		return answer;
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
		} catch (DateTimeParseException e) {
			throw new ApiError("日期格式错误");
		}
	}
}
