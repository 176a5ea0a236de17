// Records area of the backend replacement: glucose records with their events and pictures, and the event dictionary.
// Other areas read the stored records through RecordApi.records(account) and RecordApi.viewed(server, req).
package com.gardevio.bgms_p.server;

import com.gardevio.bgms_p.server.BackendServer.Account;
import com.gardevio.bgms_p.server.BackendServer.ApiError;
import com.gardevio.bgms_p.server.BackendServer.Part;
import com.gardevio.bgms_p.server.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Glucose records as AddSugarFragment, AddSugarRecordsActivity and RecordingItemFragment send and read
 * them (GlucoseValueBean, UpDataEventBean, HistoryBeans), pictures (picture/..., also used for head
 * images and team logos: keyed by imageType and primaryKey), and comDictionary/selectInfo (BaseEvent
 * items of the seed's "comDictionary").
 */
class RecordApi {

	static final int PAGE_SIZE = 10;
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** One glucose record; recordTime "yyyy-MM-dd HH:mm:ss", events the UpLoadEventBean list last saved. */
	static class Record {
		String seqId, bsValue, bsUnit, remark, recordTime;
		int bsTypeCode;
		JsonArray events = new JsonArray();

		/** "L", "N" or "H" against the account's target of this type, as Common.getNormalFlag compares. */
		String status(Account a) {
			float value = Float.parseFloat(bsValue);
			for (JsonElement e : a.targets) {
				JsonObject t = e.getAsJsonObject();
				if (String.valueOf(bsTypeCode).equals(t.get("subTargetType").getAsString())) {
					return value < t.get("minValue").getAsFloat() ? "L" : value < t.get("maxValue").getAsFloat() ? "N" : "H";
				}
			}
			return "N";
		}

		int eventCount(String eventType) {
			for (JsonElement e : events) {
				JsonObject o = e.getAsJsonObject();
				if (eventType.equals(text(o, "eventType")) && o.has("event_list")) {
					return o.getAsJsonArray("event_list").size();
				}
			}
			return 0;
		}
	}

	/** A stored picture: its file lives in {@link #files} under imageUrl. */
	private static class Picture {
		String imageId, imageUrl, imageType, primaryKey, owner;
	}

	private static final Map<Account, List<Record>> RECORDS = Collections.synchronizedMap(new WeakHashMap<Account, List<Record>>());

	private final BackendServer server;
	private final List<Picture> pictures = new ArrayList<Picture>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>(); // imageUrl -> bytes
	private int nextId = 1;

	RecordApi(BackendServer server) {
		this.server = server;
	}

	/** The account's glucose records (a live list, newest last saved). */
	static List<Record> records(Account a) {
		synchronized (RECORDS) {
			List<Record> list = RECORDS.get(a);
			if (list == null) {
				list = new ArrayList<Record>();
				RECORDS.put(a, list);
			}
			return list;
		}
	}

	/** The account named by the "phone" parameter (default the caller): the caller or one of his family. */
	static Account viewed(BackendServer server, Request req) {
		Account me = req.account();
		String phone = req.param("phone");
		if (phone == null || phone.equals(me.phone)) {
			return me;
		}
		Account other = server.accounts.get(phone);
		if (other == null || !(isFamily(me, phone) || isFamily(other, me.phone))) {
			throw new ApiError("无权查看该用户的记录");
		}
		return other;
	}

	private static boolean isFamily(Account a, String phone) {
		for (JsonElement e : a.family) {
			if (phone.equals(text(e.getAsJsonObject(), "kinsfolkPhone"))) {
				return true;
			}
		}
		return false;
	}

	void routes() {
		server.route("POST", "bloodsugar/saveIbsGlucoseInfo", this::saveValue);
		server.route("POST", "bloodsugar/selectByPrimaryKey", req -> value(find(req.account(), req.need("seqId"))));
		server.route("POST", "bloodsugar/saveBloodSugarEventInfo", this::saveEvents);
		server.route("GET", "bloodsugar/selectInfoByType", this::events);
		server.route("GET", "bloodsugar/selectBloodSugarList", this::list);
		server.route("GET", "bloodsugar/deleteGlucoseInfo", this::delete);
		server.route("POST", "picture/pic", this::upload);
		server.route("POST", "picture/saveImageUrl", this::savePicture);
		server.route("GET", "picture/selectImage", this::selectPictures);
		server.route("GET", "picture/removeImage", this::removePicture);
		server.route("GET", "picture/file/*", req -> {
			byte[] data = files.get("/" + req.path);
			if (data == null) {
				throw new ApiError("图片不存在");
			}
			return data;
		});
		server.route("GET", "comDictionary/selectInfo", req -> {
			String parentCode = req.need("parentCode");
			JsonArray items = new JsonArray();
			for (JsonElement e : server.seed("comDictionary")) {
				if (parentCode.equals(text(e.getAsJsonObject(), "parentCode"))) {
					items.add(e);
				}
			}
			return items;
		});
	}

	private static Record find(Account a, String seqId) {
		for (Record r : records(a)) {
			if (r.seqId.equals(seqId)) {
				return r;
			}
		}
		throw new ApiError("血糖记录不存在");
	}

	/** Body GlucoseValueBean; a new record without seqId, else the record replaced. Answers the seqId. */
	private Object saveValue(Request req) {
		Account a = req.account();
		JsonObject b = req.json().getAsJsonObject();
		String value = text(b, "bsValue"), time = text(b, "recordTime");
		int type = b.has("bsTypeCode") ? b.get("bsTypeCode").getAsInt() : 0;
		if (value == null || time == null) {
			throw new ApiError("血糖信息不完整");
		}
		float v;
		try {
			v = Float.parseFloat(value);
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (NumberFormatException | ParseException e) {
			throw new ApiError("血糖信息格式错误");
		}
		if (v <= 0 || v > 33.3) { // the app sends "0" for an unset value ("--")
			throw new ApiError("请选择血糖值");
		}
		if (type < 1 || type > 8) {
			throw new ApiError("请选择测量类型");
		}
		String seqId = text(b, "seqId");
		Record r;
		if (seqId == null) {
			r = new Record();
			r.seqId = String.valueOf(nextId++);
			records(a).add(r);
		} else {
			r = find(a, seqId);
		}
		r.bsValue = value;
		r.recordTime = time;
		r.bsTypeCode = type;
		r.remark = text(b, "remark");
		r.bsUnit = text(b, "bsUnit");
		return r.seqId;
	}

	private static JsonObject value(Record r) {
		JsonObject o = new JsonObject();
		o.addProperty("seqId", r.seqId);
		o.addProperty("bsValue", r.bsValue);
		o.addProperty("recordTime", r.recordTime);
		o.addProperty("bsTypeCode", r.bsTypeCode);
		o.addProperty("bsUnit", r.bsUnit);
		o.addProperty("remark", r.remark);
		return o;
	}

	/** Body UpDataEventBean: the record's events are replaced by its list. */
	private Object saveEvents(Request req) {
		JsonObject b = req.json().getAsJsonObject();
		Record r = find(req.account(), text(b, "glucoseSeqId"));
		r.events = b.has("list") ? b.getAsJsonArray("list") : new JsonArray();
		return r.seqId;
	}

	/** glucoseSeqId; answers a one-element UpDataEventBean list. */
	private Object events(Request req) {
		Record r = find(req.account(), req.need("glucoseSeqId"));
		JsonObject o = new JsonObject();
		o.addProperty("glucoseSeqId", r.seqId);
		o.add("list", r.events);
		JsonArray list = new JsonArray();
		list.add(o);
		return list;
	}

	/** HistoryBeans: the year's records of one type (or all), newest first, by day, a page of PAGE_SIZE records. */
	private Object list(Request req) {
		Account a = viewed(server, req);
		String year = req.param("recordTime"), type = req.param("bsTypeCode");
		int page = req.param("fromPage") == null ? 1 : Integer.parseInt(req.param("fromPage"));
		List<Record> chosen = new ArrayList<Record>();
		for (Record r : records(a)) {
			if ((year == null || r.recordTime.startsWith(year)) && (type == null || type.equals(String.valueOf(r.bsTypeCode)))) {
				chosen.add(r);
			}
		}
		Collections.sort(chosen, (x, y) -> y.recordTime.compareTo(x.recordTime));
		Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, chosen.size()); i++) {
			Record r = chosen.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("seqId", r.seqId);
			o.addProperty("bsValue", r.bsValue);
			o.addProperty("bsTypeCode", String.valueOf(r.bsTypeCode));
			o.addProperty("recordTime", r.recordTime.substring(0, 16)); // "yyyy-MM-dd HH:mm", as AddSugarFragment parses it
			o.addProperty("bsStatus", r.status(a));
			o.addProperty("incidentalFood", String.valueOf(r.eventCount("food_type")));
			o.addProperty("incidentalDrug", String.valueOf(r.eventCount("drug_type")));
			o.addProperty("incidentalSport", String.valueOf(r.eventCount("sports_type")));
			o.addProperty("incidentalFeel", String.valueOf(r.eventCount("feel_type")));
			o.addProperty("imageExist", String.valueOf(pictures("glucose", r.seqId).size()));
			String day = r.recordTime.substring(0, 10);
			if (!days.containsKey(day)) {
				days.put(day, new JsonArray());
			}
			days.get(day).add(o);
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonArray> e : days.entrySet()) {
			JsonObject d = new JsonObject();
			d.addProperty("date", e.getKey());
			d.addProperty("week", week(e.getKey()));
			d.add("list", e.getValue());
			list.add(d);
		}
		JsonObject o = new JsonObject();
		o.addProperty("fromPage", String.valueOf(page + 1)); // the page to ask for next
		o.addProperty("pageNum", String.valueOf(PAGE_SIZE));
		o.addProperty("total", String.valueOf(chosen.size()));
		o.add("list", list);
		return o;
	}

	private static String week(String day) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	/** id: the caller's record is removed with its pictures. */
	private Object delete(Request req) {
		Account a = req.account();
		Record r = find(a, req.need("id"));
		records(a).remove(r);
		for (Picture p : pictures("glucose", r.seqId)) {
			pictures.remove(p);
			files.remove(p.imageUrl);
		}
		return r.seqId;
	}

	/** Multipart "pic" (file) and "dir"; the file is kept and its address answered as {"pic_url"}. */
	private Object upload(Request req) {
		req.account();
		Map<String, Part> parts = req.parts();
		Part pic = parts.get("pic");
		if (pic == null || pic.filename == null || pic.data.length == 0) {
			throw new ApiError("请选择图片");
		}
		String dir = parts.containsKey("dir") ? parts.get("dir").text() : "other";
		String name = pic.filename.contains(".") ? pic.filename.substring(pic.filename.lastIndexOf('.')) : ".jpg";
		String url = "/picture/file/" + dir + "/" + UUID.randomUUID().toString().replace("-", "") + name;
		files.put(url, pic.data);
		JsonObject o = new JsonObject();
		o.addProperty("pic_url", url);
		return o;
	}

	/** primaryKey (default the caller's phone), imageUrl of an uploaded file, imageType. */
	private Object savePicture(Request req) {
		Account a = req.account();
		String url = req.need("imageUrl");
		if (!files.containsKey(url)) {
			throw new ApiError("图片不存在");
		}
		Picture p = new Picture();
		p.imageId = String.valueOf(nextId++);
		p.imageUrl = url;
		p.imageType = req.need("imageType");
		p.primaryKey = req.param("primaryKey") == null ? a.phone : req.param("primaryKey");
		p.owner = a.phone;
		if ("glucose".equals(p.imageType)) {
			find(a, p.primaryKey);
		}
		pictures.add(p);
		return p.imageId;
	}

	private List<Picture> pictures(String type, String key) {
		List<Picture> list = new ArrayList<Picture>();
		for (Picture p : pictures) {
			if (p.imageType.equals(type) && p.primaryKey.equals(key)) {
				list.add(p);
			}
		}
		return list;
	}

	/** DownLoadImageBean list of primaryKey and imageType. */
	private Object selectPictures(Request req) {
		req.account();
		JsonArray list = new JsonArray();
		for (Picture p : pictures(req.need("imageType"), req.need("primaryKey"))) {
			JsonObject o = new JsonObject();
			o.addProperty("imageId", p.imageId);
			o.addProperty("imageUrl", p.imageUrl);
			list.add(o);
		}
		return list;
	}

	/** imageId of one of the caller's pictures. */
	private Object removePicture(Request req) {
		Account a = req.account();
		String id = req.need("imageId");
		for (Iterator<Picture> it = pictures.iterator(); it.hasNext(); ) {
			Picture p = it.next();
			if (p.imageId.equals(id) && p.owner.equals(a.phone)) {
				it.remove();
				files.remove(p.imageUrl);
				return id;
			}
		}
		throw new ApiError("图片不存在");
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
	}
}
