// Reports area of the backend replacement: the glucose report from RecordApi's records, and the HbA1c (saccharifyInfo) list.
// HbA1c entries are kept here: other areas (saccharifyInfo/saveInfo) add and edit them through ReportApi.hba1c(account).
package com.gardevio.bgms_p.server;

import com.gardevio.bgms_p.server.BackendServer.Account;
import com.gardevio.bgms_p.server.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The report tab as ReportFragment reads it: ReportDataBean (infoList of JsItemBean, targetList) and
 * GlycatedBloodProteinBean lists (also GlycatedBloodProteinActivity's list).
 */
class ReportApi {

	private static final Map<Account, List<JsonObject>> HBA1C = Collections.synchronizedMap(new WeakHashMap<Account, List<JsonObject>>());

	private final BackendServer server;

	ReportApi(BackendServer server) {
		this.server = server;
	}

	/** The account's HbA1c entries (a live list of {hbaId, hbaTime "yyyy-MM-dd", hbaValue}). */
	static List<JsonObject> hba1c(Account a) {
		synchronized (HBA1C) {
			List<JsonObject> list = HBA1C.get(a);
			if (list == null) {
				list = new ArrayList<JsonObject>();
				HBA1C.put(a, list);
			}
			return list;
		}
	}

	void routes() {
		server.route("GET", "bloodsugar/selectSugarReport", this::sugarReport);
		server.route("GET", "saccharifyInfo/selectByUserId", this::saccharifyList);
	}

	/**
	 * date: the last so many days up to the server's today; bsTypeCode: one measuring type (absent: all);
	 * phone: the caller or his family. The readings, oldest first, each with its status against the
	 * viewed patient's target of its type, and those targets.
	 */
	private Object sugarReport(Request req) {
		Account a = RecordApi.viewed(server, req);
		int days = Integer.parseInt(req.need("date"));
		String type = req.param("bsTypeCode");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String today = day.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1 - days);
		String from = day.format(c.getTime());
		List<RecordApi.Record> chosen = new ArrayList<RecordApi.Record>();
		for (RecordApi.Record r : RecordApi.records(a)) {
			String d = r.recordTime.substring(0, 10);
			if (d.compareTo(from) >= 0 && d.compareTo(today) <= 0
					&& (type == null || type.equals(String.valueOf(r.bsTypeCode)))) {
				chosen.add(r);
			}
		}
		Collections.sort(chosen, (x, y) -> x.recordTime.compareTo(y.recordTime));
		JsonArray infoList = new JsonArray();
		for (RecordApi.Record r : chosen) {
			JsonObject o = new JsonObject();
			o.addProperty("seqId", r.seqId);
			o.addProperty("bsValue", Double.parseDouble(r.bsValue));
			o.addProperty("recordTime", r.recordTime);
			o.addProperty("bsStatus", r.status(a));
			o.addProperty("bsTypeCode", String.valueOf(r.bsTypeCode));
			infoList.add(o);
		}
		JsonObject targetList = new JsonObject();
		targetList.add("list", a.targets);
		JsonObject o = new JsonObject();
		o.add("infoList", infoList);
		o.add("targetList", targetList);
		return o;
	}

	/** year: that year's entries; absent: those of the last year. Oldest first. */
	private Object saccharifyList(Request req) {
		Account a = req.account();
		String year = req.param("year");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -1);
		String from = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonObject e : hba1c(a)) {
			String time = e.get("hbaTime").getAsString();
			if (year != null ? time.startsWith(year) : time.compareTo(from) >= 0) {
				chosen.add(e);
			}
		}
		Collections.sort(chosen, (x, y) -> x.get("hbaTime").getAsString().compareTo(y.get("hbaTime").getAsString()));
		JsonArray list = new JsonArray();
		for (JsonObject e : chosen) {
			list.add(e);
		}
		return list;
	}
}
