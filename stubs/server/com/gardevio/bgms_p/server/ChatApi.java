// Chat area of the backend replacement: the files (voice, pictures) a chat sends, uploaded before the IM message and downloaded by id.
package com.gardevio.bgms_p.server;

import com.gardevio.bgms_p.server.BackendServer.Account;
import com.gardevio.bgms_p.server.BackendServer.ApiError;
import com.gardevio.bgms_p.server.BackendServer.Part;
import com.gardevio.bgms_p.server.BackendServer.Request;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Chat files, as DetailsChatsActivity (HttpUtils.upLoadChatFile), LoadImageView and DownloadImgUtils use them.
 */
class ChatApi {

	/** An uploaded chat file and the two accounts it went between. */
	static class ChatFile {
		String fromUser, toUser;
		byte[] data;
	}

	private final BackendServer server;
	private final Map<String, ChatFile> files = new HashMap<String, ChatFile>(); // fileId ->

	ChatApi(BackendServer server) {
		this.server = server;
	}

	void routes() {
		server.route("POST", "chat/uploadFile", this::upload);
		server.route("POST", "chat/downloadFile", this::download);
		server.route("GET", "chat/downloadFile", this::download);
	}

	/** Multipart upfile, fromUser (the caller), toUser; answers ChatResultBean {"fileId"}. */
	private Object upload(Request req) {
		Account a = req.account();
		Map<String, Part> parts = req.parts();
		Part file = parts.get("upfile");
		if (file == null || file.data.length == 0) {
			throw new ApiError("文件不存在");
		}
		if (!parts.containsKey("fromUser") || !a.phone.equals(parts.get("fromUser").text()) || !parts.containsKey("toUser")) {
			throw new ApiError("发送人或接收人不正确");
		}
		ChatFile f = new ChatFile();
		f.fromUser = a.phone;
		f.toUser = parts.get("toUser").text();
		f.data = file.data;
		String fileId = UUID.randomUUID().toString().replace("-", "");
		files.put(fileId, f);
		JsonObject o = new JsonObject();
		o.addProperty("fileId", fileId);
		return o;
	}

	/** fileId; the file's bytes as they are, for its sender or receiver only. */
	private Object download(Request req) {
		Account a = req.account();
		ChatFile f = files.get(req.need("fileId"));
		if (f == null || !(a.phone.equals(f.fromUser) || a.phone.equals(f.toUser))) {
			throw new ApiError("文件不存在");
		}
		return f.data;
	}
}
