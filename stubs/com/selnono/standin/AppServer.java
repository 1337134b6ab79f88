/*
 * Stands in for the app's server (which cannot be had): one com.sun.net.httpserver server on 127.0.0.1, in memory,
 * seeded from server-data.json (doctors with their services, prices and phone slots, regions, departments, blogs,
 * coupons, questionnaires, pages). It answers every AppJsonCmdTransfer command from that data and from what the app
 * posts, in the envelope {"errcode","errmsg","response"}; bodies are decoded with AppUtils' reply transform and the
 * reply is encoded (AppUtils.encodeRequest) iff the request was. It keeps cmd-3 uploads by md5 and serves them under
 * /app/web/file/, and serves the pages the app opens (agreement, blog articles, questionnaire page, update package).
 */
package com.selnono.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selnono.client.utils.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class AppServer implements HttpHandler {
	private static AppServer shared;
	private final HttpServer server;
	private final JSONObject data;
	private final Random random = new Random();
	private final Map<Integer, JSONObject> docs = new LinkedHashMap<>(), services = new HashMap<>(), users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Integer> redeemed = new HashMap<>();
	private final Set<String> likes = new HashSet<>();
	private final List<JSONObject> groups = new ArrayList<>(), invites = new ArrayList<>(), records = new ArrayList<>(),
			chats = new ArrayList<>(), details = new ArrayList<>(), orders = new ArrayList<>(), coupons = new ArrayList<>(),
			resources = new ArrayList<>(), kept = new ArrayList<>();
	private String systemEvent;
	private int ids = 1000, nextUser;
	private long last;

	/** A refused request: its errcode and errmsg go into the envelope. */
	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private AppServer(int port) throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream("server-data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		nextUser = data.getIntValue("first_user_id");
		for (Object o : data.getJSONArray("doctors")) {
			JSONObject d = (JSONObject) ((JSONObject) o).clone(), s = (JSONObject) d.remove("service");
			byte[] img = Base64.getDecoder().decode(data.getJSONObject("images").getString(s.getString("avatar")));
			files.put(md5(img), img);
			d.put("logo", fileUrl(md5(img), true));
			d.put("price", s.getIntValue("chat_price"));
			d.put("call_list", d.getJSONArray("call_list").toJSONString());
			d.put("use_status", 0);
			d.put("relate_file", "");
			docs.put(d.getIntValue("user_id"), d);
			services.put(d.getIntValue("user_id"), s);
		}
	}

	public static AppServer start(int port) {
		try {
			AppServer s = new AppServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One server per JVM (class loader) on a free port; the app is pointed at it through the selnono.server property. */
	public static synchronized AppServer shared() {
		if (shared == null) {
			shared = start(0);
			System.setProperty("selnono.server", shared.url());
		}
		return shared;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + getPort();
	}

	public synchronized String verifyCode(String phone) {
		return codes.get(phone);
	}

	/** The event cmd 37 hands out from now on ({event_type, param}); null = none pending. */
	public synchronized void setSystemEvent(String json) {
		systemEvent = json;
	}

	/** The doctor of a consultation answers it: a doctor's message, and the chat takes chat_status (1 answered, 2 to evaluate). */
	public synchronized void doctorReply(int chatId, String text, int chatStatus) {
		JSONObject chat = first(chats, c -> c.getIntValue("chat_id") == chatId);
		detail(chat, 1, text, "{}");
		chat.put("chat_status", chatStatus);
	}

	/** Doctor doctorId publishes a blog with that title and create_time (seconds). */
	public synchronized void doctorBlog(int doctorId, String title, long createTime) {
		data.getJSONArray("blogs").add(obj("article_id", ++ids, "doctor_id", doctorId, "article_title", title, "article_summary", title,
				"content", title, "create_time", createTime, "permission", 0));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		byte[] body = ex.getRequestBody().readAllBytes(), out;
		if ("GET".equals(ex.getRequestMethod())) {
			out = page(path, ex.getRequestURI().getQuery());
			type = path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".apk") ? "application/octet-stream" : "text/html; charset=UTF-8";
		} else {
			String cmd = path.replaceFirst("^.*?/web/+", ""), text = new String(body, StandardCharsets.UTF_8).trim();
			boolean upload = cmd.equals("file/upload_file.php");
			boolean encoded = !upload && !(text.isEmpty() || text.startsWith("{") || text.startsWith("["));
			JSONObject env = new JSONObject(true);
			try {
				JSONObject q = upload ? multipart(ex, body) : JSON.parseObject(AppUtils.decodeResponse(text));
				Object r = command(cmd, q == null ? new JSONObject() : q);
				env.put("errcode", 0);
				env.put("errmsg", "");
				env.put("response", r == null ? "" : r);
			} catch (RuntimeException e) {
				if (!(e instanceof Fail)) {
					e.printStackTrace();
				}
				env.put("errcode", e instanceof Fail ? ((Fail) e).code : 40001);
				env.put("errmsg", e instanceof Fail ? e.getMessage() : "请求错误");
			}
			// the same doctor may appear twice in a reply: written out each time, not as a $ref
			String json = JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect);
			out = (encoded ? AppUtils.encodeRequest(json) : json).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
		if (out != null && out.length > 0) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private Object command(String cmd, JSONObject q) {
		switch (cmd) {
		case "user/login.php": return login(q);
		case "user/verify_code_request.php": return verify(q);
		case "user/register.php": return register(q);
		case "user/get_address.php": return address(q.getIntValue("id"), q.getIntValue("level"));
		case "user/password_forget.php": return reset(q);
		}
		JSONObject me = me(q);
		int uid = me.getIntValue("user_id");
		String mine = "pat_" + uid;
		switch (cmd) {
		case "file/upload_file.php": return upload(uid, q);
		case "user/patient_info_complete.php": return profile(me, q);
		case "user/logout.php":
			me.put("token", "");
			me.put("online_status", 0);
			return "";
		case "blog/download_blog.php": return blogs(uid, b -> b.getLongValue("create_time") >= q.getLongValue("begin_date")
				&& (q.getLongValue("end_date") <= 0 || b.getLongValue("create_time") <= q.getLongValue("end_date")));
		case "file/download_file.php": return list(resources, r -> r.getIntValue("user_id") == uid && r.getLongValue("upload_time") >= q.getLongValue("begin_date"));
		case "group/group_operator.php": {
			JSONObject g = group(uid, q.getIntValue("friend_id"));
			if (q.getIntValue("action_id") != 5 || g == null) {
				throw new Fail(40401, "没有该联系人");
			}
			g.put("status", 2);
			g.put("create_time", stamp());
			return "";
		}
		case "setting/reset_password.php":
			if (!me.getString("passwd").equals(q.getString("src_pass"))) {
				throw new Fail(40103, "原密码错误");
			}
			me.put("passwd", q.getString("des_pass"));
			return "";
		case "file/download_group.php": {
			JSONArray a = new JSONArray();
			for (JSONObject r : list(groups, r -> r.getIntValue("owner_id") == uid && r.getLongValue("create_time") >= q.getLongValue("begin_date"))) {
				r.put("relate_file", r.getIntValue("friend_id") == 0 ? "" : party((r.getIntValue("type_id") == 4 ? "doc_" : "pat_") + r.getIntValue("friend_id")));
				a.add(r);
			}
			return a;
		}
		case "search/search_patient.php": {
			String p = q.getString("param") == null ? "" : q.getString("param").trim();
			JSONArray a = new JSONArray();
			for (JSONObject u : users.values()) {
				if (u != me && (u.getString("mobile").contains(p) || u.getString("real_name").contains(p))) {
					a.add(person(u));
				}
			}
			return a;
		}
		case "search/search_doctor.php": return searchDoctors(q.getIntValue("action_id"), q.getString("param") == null ? "" : q.getString("param").trim());
		case "search/send_invite.php": return invite(uid, mine, q);
		case "blog/download_my_blog.php": return blogs(uid, b -> b.getIntValue("doctor_id") == q.getIntValue("search_id"));
		case "search/get_doctor_info.php": {
			JSONObject d = q.getIntValue("search_id") > 0 ? docs.get(q.getIntValue("search_id"))
					: first(docs.values(), x -> services.get(x.getIntValue("user_id")).getString("wx_qrcode").equals(q.getString("wx_qrcode")));
			if (d == null) {
				throw new Fail(40401, "医生不存在");
			}
			return d;
		}
		case "search/get_patient_info.php": {
			JSONObject u = users.get(q.getIntValue("search_id"));
			if (u == null) {
				throw new Fail(40104, "用户不存在");
			}
			return person(u);
		}
		case "blog/like_blog.php": {
			String key = uid + "/" + q.getIntValue("blog_id");
			if (!likes.remove(key)) {
				likes.add(key);
			}
			return obj("like_selected", likes.contains(key) ? 1 : 0);
		}
		case "search/search_medical_record.php": {
			int pid = q.getIntValue("patient_id") > 0 ? q.getIntValue("patient_id") : uid;
			return list(records, r -> r.getIntValue("user_id") == pid && (q.getIntValue("type") != 3 || r.getIntValue("medical_id") == q.getIntValue("medical_id")));
		}
		case "file/download_message_center.php": {
			JSONArray a = new JSONArray();
			for (JSONObject r : list(invites, r -> (mine.equals(r.getString("send_id")) || mine.equals(r.getString("recv_id"))) && r.getLongValue("create_time") >= q.getLongValue("begin_date"))) {
				r.put("relate_file", party(mine.equals(r.getString("send_id")) ? r.getString("recv_id") : r.getString("send_id")));
				a.add(r);
			}
			return a;
		}
		case "user/remarks_complete.php": {
			JSONObject g = group(uid, q.getIntValue("friend_id"));
			if (g == null) {
				throw new Fail(40401, "没有该联系人");
			}
			g.put("user_tag", q.getString("user_tag"));
			g.put("create_time", stamp());
			return "";
		}
		case "file/upload_medical_record.php": {
			JSONObject r = q.getIntValue("medical_id") > 0 ? record(uid, q.getIntValue("medical_id")) : obj("medical_id", ++ids, "user_id", uid);
			if (!records.contains(r)) {
				records.add(r);
			}
			for (String k : new String[] { "create_time", "relate_file", "status", "report_id", "hospital_name", "department", "doctor_id", "doctor_name", "diagnose", "self_description" }) {
				r.put(k, q.get(k));
			}
			r.put("upload_time", stamp());
			return obj("medical_id", r.get("medical_id"), "upload_time", r.get("upload_time"));
		}
		case "file/download_medical_record.php": return list(records, r -> r.getIntValue("user_id") == uid && r.getLongValue("upload_time") >= q.getLongValue("begin_date"));
		case "file/delete_medical_record.php":
			records.remove(record(uid, q.getIntValue("medical_id")));
			return "";
		case "issue/submit_answer.php":
			if (first(list(data.getJSONArray("questionnaires")), i -> i.getIntValue("issue_id") == q.getIntValue("issue_id")) == null) {
				throw new Fail(40401, "问卷不存在");
			}
			return keep("answer", uid, q);
		case "setting/get_service_setting.php": return setting(q.getIntValue("setting_type"), q.getJSONObject("param").getIntValue("doctor_id"));
		case "order/submit_order.php": return phoneOrder(uid, q);
		case "order/pay_callback.php": {
			JSONObject o = first(orders, x -> x.getString("order_sn").equals(q.getString("order_sn")) && x.getIntValue("user_id") == uid);
			JSONObject c = first(chats, x -> x.getString("order_sn").equals(q.getString("order_sn")) && x.getIntValue("patient_id") == uid);
			if (o == null && c == null) {
				throw new Fail(40401, "订单不存在");
			}
			if (o != null && o.getIntValue("order_status") == 100) {
				o.put("order_status", 200);
			}
			if (c != null && c.getIntValue("free_care") == 1) {
				JSONObject b = first(coupons, x -> x.getIntValue("user_id") == uid && x.getIntValue("main_id") == c.getIntValue("coupon_id"));
				if (b != null) {
					b.put("used", true);
				}
				c.put("free_care", 2);
				c.put("_t", stamp());
			}
			return "";
		}
		case "order/search_order.php": {
			JSONArray a = new JSONArray();
			for (JSONObject o : list(orders, x -> x.getIntValue("user_id") == uid && x.getLongValue("create_time") >= q.getLongValue("begin_date")
					&& (q.getLongValue("end_date") <= 0 || x.getLongValue("create_time") <= q.getLongValue("end_date")))) {
				o.put("doctor_info", docs.get(o.getIntValue("doctor_id")));
				a.add(0, o);
			}
			return a;
		}
		case "order/cancel_order.php": {
			JSONObject o = first(orders, x -> x.getString("order_sn").equals(q.getString("order_sn")) && x.getIntValue("user_id") == uid);
			if (o == null) {
				throw new Fail(40401, "订单不存在");
			}
			int status = o.getIntValue("order_status");
			if (status != 100 && status != 200) {
				throw new Fail(40504, "该订单不能取消");
			}
			o.put("order_status", 400);
			return "";
		}
		case "group/fans_operator.php": {
			int doc = doctor(q.getIntValue("doctor_id")).getIntValue("user_id");
			JSONObject g = group(uid, doc);
			if (q.getIntValue("action_id") == 1 && (g == null || g.getIntValue("status") != 0)) {
				follow(uid, doc, 4, 3);
			} else if (q.getIntValue("action_id") == 2 && g != null) {
				follow(uid, doc, 4, 2);
			}
			return "";
		}
		case "setting/estimate_operator.php": {
			int sid = q.getIntValue("service_id");
			if (q.getIntValue("order_id") > 0 && (sid == 1 || sid == 3)) {
				JSONObject c = chat(uid, q.getIntValue("order_id"));
				c.put("chat_status", 3);
				c.put("_t", stamp());
			}
			return keep("estimate", uid, q);
		}
		case "setting/letters_operator.php":
			doctor(q.getIntValue("doctor_id"));
			return keep("letter", uid, q);
		case "setting/system_event.php": return systemEvent == null ? "" : JSON.parse(systemEvent);
		case "weixin/wx_order1.php": {
			JSONObject o = first(orders, x -> x.getString("order_sn").equals(q.getString("order_no")));
			JSONObject c = first(chats, x -> x.getString("order_sn").equals(q.getString("order_no")));
			if (o == null && c == null) {
				throw new Fail(40401, "订单不存在");
			}
			return obj("order_no", q.getString("order_no"), "order_price", (o != null ? o : c).getIntValue("price"), "product_name", q.getString("product_name"), "out_type", q.getString("out_type"));
		}
		case "order/green_treatment_submit.php":
			for (Object id : q.getJSONArray("medical_record") == null ? new JSONArray() : q.getJSONArray("medical_record")) {
				record(uid, ((Number) id).intValue());
			}
			return keep("green", uid, q);
		case "order/chat_order_submit.php": return chatOrder(uid, q, 0);
		case "order/sf_chat_order_submit.php": return chatOrder(uid, q, 1);
		case "file/download_chat_record.php": return sync(uid, 0, q);
		case "file/sf_download_chat_record.php": return sync(uid, 1, q);
		case "order/chat_read_status_callback.php":
		case "order/sf_chat_read_status_callback.php":
			chat(uid, q.getIntValue("chat_id"));
			for (JSONObject d : details) {
				if (d.getIntValue("chat_id") == q.getIntValue("chat_id") && d.getIntValue("source_type") != 2) {
					d.put("pat_read_status", 1);
				}
			}
			return "";
		case "order/sf_chat_order_update.php": {
			JSONObject c = chat(uid, q.getIntValue("chat_id"));
			JSONObject d = first(details, x -> x.getIntValue("chat_id") == c.getIntValue("chat_id") && x.getIntValue("source_type") == 2);
			if (d == null) {
				detail(c, 2, q.getString("message"), q.getString("relate_file"));
			} else {
				d.put("message", q.getString("message"));
				d.put("relate_file", q.getString("relate_file") == null ? "{}" : q.getString("relate_file"));
				// the question is posted now: the app asks for messages created after its newest one
				d.put("create_time", stamp());
				c.put("_t", d.get("create_time"));
			}
			JSONObject r = sync(uid, 1, q);
			r.put("summary", out(c));
			return r;
		}
		case "order/sf_chat_order_status.php": {
			JSONObject r = sync(uid, 1, q);
			for (JSONObject c : chats) {
				if (c.getIntValue("patient_id") == uid && c.getIntValue("source_from") == 1 && c.getIntValue("doctor_id") == q.getIntValue("target_id")
						&& c.getIntValue("chat_status") != 3 && c.getIntValue("free_care") != 1) {
					r.put("chat_id", c.getIntValue("chat_id"));
				}
			}
			return r;
		}
		case "coupon/coupon_download.php": {
			JSONArray a = new JSONArray();
			for (JSONObject c : coupons) {
				if (c.getIntValue("user_id") == uid && !c.getBooleanValue("used")) {
					a.add(bonus(c));
				}
			}
			return a;
		}
		case "coupon/coupon_code_submit.php": return redeem(uid, q.getString("number") == null ? "" : q.getString("number").trim());
		case "coupon/coupon_usable.php": {
			JSONObject best = null;
			for (JSONObject c : coupons) {
				if (c.getIntValue("user_id") == uid && !c.getBooleanValue("used") && (c.getIntValue("doctor_id") == 0 || c.getIntValue("doctor_id") == q.getIntValue("doctor_id"))
						&& (c.getIntValue("coupon_target") == 0 || c.getIntValue("coupon_target") == q.getIntValue("target"))
						&& (best == null || c.getIntValue("money") > best.getIntValue("money"))) {
					best = c;
				}
			}
			return best == null ? "" : bonus(best);
		}
		case "setting/user_complaint.php": return keep("complaint", uid, q);
		case "user/patient_report.php": return String.valueOf(keep("report", uid, q));
		}
		throw new Fail(40001, "未知的请求");
	}

	// ---- accounts

	private JSONObject byName(String name) {
		return first(users.values(), u -> u.getString("mobile").equals(name));
	}

	/** The user the request is made for (user_id, owner_id of a group request, else the token's owner), whose current token it must carry. */
	private JSONObject me(JSONObject q) {
		int id = q.containsKey("user_id") ? q.getIntValue("user_id") : q.getIntValue("owner_id");
		JSONObject u = id > 0 ? users.get(id) : first(users.values(), x -> !AppUtils.isEmpty(x.getString("token")) && x.getString("token").equals(q.getString("token")));
		if (u == null || AppUtils.isEmpty(u.getString("token")) || !u.getString("token").equals(q.getString("token"))) {
			throw new Fail(40014, "登录已失效，请重新登录");
		}
		return u;
	}

	private Object login(JSONObject q) {
		JSONObject u = byName(q.getString("name"));
		if (u == null) {
			throw new Fail(40104, "用户不存在");
		}
		if (!u.getString("passwd").equals(q.getString("pass"))) {
			throw new Fail(40103, "密码错误");
		}
		if (AppUtils.isEmpty(u.getString("token"))) {
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
		}
		u.put("online_status", 1);
		u.put("last_login_time", now());
		return u;
	}

	private Object verify(JSONObject q) {
		String phone = q.getString("name");
		int temp = q.getIntValue("temp_id");
		if (temp == 1 && byName(phone) != null) {
			throw new Fail(40101, "该手机号已注册");
		}
		if (temp == 2 && byName(phone) == null) {
			throw new Fail(40104, "该手机号未注册");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone + "/" + temp, code);
		codes.put(phone, code);
		System.out.println("verify code for " + phone + ": " + code);
		return "";
	}

	private void checkCode(String phone, int temp, int code) {
		String c = codes.get(phone + "/" + temp);
		if (c == null || Integer.parseInt(c) != code) {
			throw new Fail(40102, "验证码错误");
		}
		codes.remove(phone + "/" + temp);
	}

	private Object register(JSONObject q) {
		String name = q.getString("name");
		if (byName(name) != null) {
			throw new Fail(40101, "该手机号已注册");
		}
		checkCode(name, 1, q.getIntValue("verify_code"));
		int id = nextUser++;
		JSONObject u = obj("user_id", id, "mobile", name, "passwd", q.getString("pass"), "token", UUID.randomUUID().toString().replace("-", ""),
				"real_name", "", "sex", 1, "birthday", 0, "blood_type", "", "allergies", "", "province", "", "city", "", "street", "", "trade", "",
				"sign", "", "logo", "", "relate_file", "", "use_status", 0, "online_status", 0, "create_time", now(), "last_login_time", 0,
				"xiaomai_id", "selnono_10001");
		users.put(id, u);
		groups.add(obj("owner_id", id, "friend_id", 0, "type_id", 2, "group_name", "我的医生", "status", 0, "user_tag", "", "create_time", stamp()));
		for (JSONObject w : list(data.getJSONArray("welcome_invites"))) {
			invites.add(obj("send_id", "doc_" + w.getIntValue("doctor_id"), "recv_id", "pat_" + id, "type", w.getIntValue("type"), "status", 1,
					"info", w.getString("info"), "create_time", stamp()));
		}
		return obj("user_id", id, "token", u.getString("token"));
	}

	private Object reset(JSONObject q) {
		JSONObject u = byName(q.getString("name"));
		if (u == null) {
			throw new Fail(40104, "用户不存在");
		}
		checkCode(u.getString("mobile"), 2, q.getIntValue("verify_code"));
		u.put("passwd", q.getString("pass"));
		return login(q);
	}

	/** cmd 5: the fields the edit carries (empty text = unchanged); an avatar md5 in relate_file becomes the logo. */
	private Object profile(JSONObject me, JSONObject q) {
		for (String k : new String[] { "real_name", "blood_type", "allergies", "province", "city", "street", "trade", "logo", "relate_file" }) {
			if (!AppUtils.isEmpty(q.getString(k))) {
				me.put(k, q.getString(k));
			}
		}
		if (q.containsKey("sex")) {
			me.put("sex", q.getIntValue("sex"));
		}
		if (q.getLongValue("birthday") != 0) {
			me.put("birthday", q.getLongValue("birthday"));
		}
		String rf = q.getString("relate_file");
		if (rf != null && rf.startsWith("{") && JSON.parseObject(rf).getJSONArray("header_icon") != null && AppUtils.isEmpty(q.getString("logo"))) {
			me.put("logo", fileUrl(JSON.parseObject(rf).getJSONArray("header_icon").getString(0), true));
		}
		return "";
	}

	/** cmd 4: level 1 provinces, 2 cities of province id, 10 departments, 11 sub-departments of department id; [] = no further level. */
	private JSONArray address(int id, int level) {
		JSONArray a = new JSONArray();
		String kids = level == 1 || level == 2 ? "cities" : "subs";
		List<JSONObject> top = level == 1 || level == 2 ? list(data.getJSONArray("provinces")) : level == 10 || level == 11 ? list(data.getJSONArray("departments")) : new ArrayList<>();
		JSONObject parent = first(top, x -> x.getIntValue("id") == id);
		for (JSONObject x : level == 1 || level == 10 ? top : parent != null && (level == 2 || level == 11) ? list(parent.getJSONArray(kids)) : new ArrayList<JSONObject>()) {
			JSONArray sub = x.getJSONArray(kids);
			a.add(obj("id", x.getIntValue("id"), "name", x.getString("name"), "s_name", x.getString("s_name") == null ? "" : x.getString("s_name"),
					"headerString", x.getString("headerString") == null ? "" : x.getString("headerString"), "next_level", sub != null && !sub.isEmpty() ? 1 : 0));
		}
		return a;
	}

	/** A patient as others see it: no password, no token. */
	private static JSONObject person(JSONObject u) {
		JSONObject p = (JSONObject) u.clone();
		p.remove("passwd");
		p.remove("token");
		return p;
	}

	/** The profile (JSON text) of a chat id "doc_N" / "pat_N". */
	private String party(String id) {
		JSONObject p = id == null ? null : id.startsWith("doc_") ? docs.get(AppUtils.parseId(id)) : users.get(AppUtils.parseId(id));
		return p == null ? "" : (id.startsWith("doc_") ? p : person(p)).toJSONString();
	}

	// ---- doctors, groups, invitations

	private JSONObject doctor(int id) {
		JSONObject d = docs.get(id);
		if (d == null) {
			throw new Fail(40401, "医生不存在");
		}
		return d;
	}

	private JSONArray searchDoctors(int action, String p) {
		JSONArray a = new JSONArray();
		for (JSONObject d : docs.values()) {
			int open = d.getIntValue("open_service");
			boolean ok = action == 1 ? matches(d, p, "real_name", "hospital", "department", "sub_department", "specialty")
					: action == 3 ? matches(d, p, "department", "sub_department")
					: action == 5 ? d.getIntValue("online_status") == 1
					: action == 7 ? AppUtils.hasService(open, 2) : action == 9 ? AppUtils.hasService(open, 1) : true;
			if (ok) {
				a.add(d);
			}
		}
		return a;
	}

	private static boolean matches(JSONObject d, String p, String... keys) {
		for (String k : keys) {
			if (d.getString(k) != null && d.getString(k).contains(p)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject group(int owner, int friend) {
		return first(groups, g -> g.getIntValue("owner_id") == owner && g.getIntValue("friend_id") == friend && friend != 0);
	}

	private void follow(int owner, int friend, int type, int status) {
		JSONObject g = group(owner, friend);
		if (g == null) {
			groups.add(g = obj("owner_id", owner, "friend_id", friend, "type_id", type, "group_name", "", "user_tag", ""));
		}
		g.put("status", status);
		g.put("create_time", stamp());
	}

	/** cmd 15: the user answers an invitation sent to them (status 0 agreed, 2 refused), or sends one; a doctor set to auto_accept agrees at once. */
	private Object invite(int uid, String mine, JSONObject q) {
		String send = q.getString("send_id"), recv = q.getString("recv_id");
		int status = q.getIntValue("status");
		JSONObject r = first(invites, i -> i.getString("send_id").equals(send) && i.getString("recv_id").equals(mine));
		if (r != null && !send.equals(mine)) {
			r.put("status", status);
			r.put("create_time", stamp());
			if (status == 0) {
				follow(uid, AppUtils.parseId(send), send.startsWith("doc_") ? 4 : 1, 0);
			}
			return obj("create_time", r.getLongValue("create_time"));
		}
		r = first(invites, i -> i.getString("send_id").equals(send) && i.getString("recv_id").equals(recv));
		if (r == null) {
			invites.add(r = new JSONObject(true));
		}
		r.putAll(obj("send_id", send, "recv_id", recv, "type", q.getIntValue("type"), "status", status, "info", q.getString("info"), "create_time", stamp()));
		JSONObject s = recv.startsWith("doc_") ? services.get(AppUtils.parseId(recv)) : null;
		if (status == 1 && send.equals(mine) && s != null && s.getBooleanValue("auto_accept")) {
			r.put("status", 0);
			follow(uid, AppUtils.parseId(recv), 4, 0);
		}
		return obj("create_time", r.getLongValue("create_time"));
	}

	// ---- blogs, records, settings, orders

	private JSONArray blogs(int uid, Predicate<JSONObject> which) {
		JSONArray a = new JSONArray();
		for (JSONObject b : list(data.getJSONArray("blogs"))) {
			if (which.test(b)) {
				int id = b.getIntValue("article_id");
				JSONObject d = docs.get(b.getIntValue("doctor_id"));
				b.put("article_content", url() + "/web/blog/article_" + id + ".html");
				b.remove("content");
				b.put("front_cover", "");
				b.put("name", d.getString("real_name"));
				b.put("department", d.getString("department"));
				b.put("like_count", likes.stream().filter(k -> k.endsWith("/" + id)).count());
				b.put("like_selected", likes.contains(uid + "/" + id) ? 1 : 0);
				a.add(b);
			}
		}
		return a;
	}

	private JSONObject record(int uid, int id) {
		JSONObject r = first(records, x -> x.getIntValue("user_id") == uid && x.getIntValue("medical_id") == id);
		if (r == null) {
			throw new Fail(40401, "病历不存在");
		}
		return r;
	}

	/** cmd 29: 105 picture-text service, 103 phone service with its slots (4 = taken), 106 follow-up price. */
	private Object setting(int type, int doctorId) {
		JSONObject d = doctor(doctorId), s = services.get(doctorId);
		if (type == 105) {
			return obj("service_type", d.getIntValue("open_service"), "chat_price", s.getIntValue("chat_price"));
		}
		if (type == 106) {
			return obj("price", s.getIntValue("sf_price"));
		}
		if (type != 103) {
			throw new Fail(40001, "未知的服务设置");
		}
		JSONObject times = (JSONObject) s.getJSONObject("time_list").clone();
		JSONArray taken = new JSONArray();
		for (JSONObject o : orders) {
			if (o.getIntValue("doctor_id") == doctorId && held(o)) {
				taken.add(obj("time_id", o.getString("time_id"), "weekday", o.getIntValue("weekday"), "special_timestamp", o.getLongValue("service_time")));
			}
		}
		times.put("4", taken);
		return obj("status", d.getIntValue("open_service"), "price", s.getIntValue("phone_price"), "time_list", times);
	}

	/** A phone order holds its slot while paid or done, or unpaid within the pay window. */
	private static boolean held(JSONObject o) {
		int s = o.getIntValue("order_status");
		return s == 200 || s == 300 || s == 100 && o.getLongValue("order_end_time") > now();
	}

	private Object phoneOrder(int uid, JSONObject q) {
		JSONObject d = doctor(q.getIntValue("doctor_id"));
		if (!AppUtils.hasService(d.getIntValue("open_service"), 2)) {
			throw new Fail(40501, "该医生未开通电话咨询");
		}
		long time = q.getLongValue("timestamp");
		if (time <= now()) {
			throw new Fail(40503, "预约时间已过");
		}
		if (first(orders, o -> o.getIntValue("doctor_id") == d.getIntValue("user_id") && o.getIntValue("time_id") == q.getIntValue("time_id")
				&& o.getLongValue("service_time") == time && held(o)) != null) {
			throw new Fail(40502, "该时段已被预约");
		}
		int id = ++ids;
		JSONObject o = obj("order_sn", "T" + id, "order_status", 100, "doctor_id", d.getIntValue("user_id"), "price", services.get(d.getIntValue("user_id")).getIntValue("phone_price"),
				"product_type", 2, "service_time", time, "order_end_time", now() + data.getIntValue("pay_window"), "create_time", now(), "order_desc", q.getString("order_desc"),
				"user_id", uid, "time_id", q.getIntValue("time_id"), "weekday", q.getIntValue("weekday"), "name", q.getString("name"), "phone", q.getString("phone"),
				"age", q.getIntValue("age"), "sex", q.getIntValue("sex"), "user_desc", q.getString("user_desc"));
		orders.add(o);
		return obj("order_sn", o.getString("order_sn"), "order_end_time", o.getLongValue("order_end_time"));
	}

	// ---- consultations (source_from 0 picture-text, 1 follow-up) and coupons

	private JSONObject chat(int uid, int id) {
		JSONObject c = first(chats, x -> x.getIntValue("patient_id") == uid && x.getIntValue("chat_id") == id);
		if (c == null) {
			throw new Fail(40401, "咨询不存在");
		}
		return c;
	}

	/** A message in a chat: source_type 2 from the patient, 1 from the doctor. */
	private void detail(JSONObject chat, int source, String message, String relate) {
		long t = stamp();
		details.add(obj("msg_id", ++ids, "chat_id", chat.getIntValue("chat_id"), "source_type", source, "create_time", t, "pat_read_status", source == 2 ? 1 : 0,
				"doc_read_status", source == 2 ? 0 : 1, "message", message == null ? "" : message, "relate_file", relate == null ? "{}" : relate));
		chat.put("_t", t);
	}

	/** cmd 40 / 46: a message on an existing chat (chat_id), or a new consultation with its price (free_care 1 = to pay, 0 free / paid, 2 free follow-up). */
	private Object chatOrder(int uid, JSONObject q, int from) {
		JSONObject c;
		if (q.getIntValue("chat_id") > 0) {
			c = chat(uid, q.getIntValue("chat_id"));
		} else {
			int docId = q.getIntValue("doctor_id"), care = q.getIntValue("free_care"), price = 0;
			if (from == 1) {
				price = services.get(doctor(docId).getIntValue("user_id")).getIntValue("sf_price");
				int due = price;
				if (q.getIntValue("coupon_id") > 0) {
					JSONObject b = first(coupons, x -> x.getIntValue("user_id") == uid && x.getIntValue("main_id") == q.getIntValue("coupon_id") && !x.getBooleanValue("used"));
					if (b == null) {
						throw new Fail(40303, "优惠券不可用");
					}
					// used when the order is paid (pay_callback), or at once when it covers the price
					b.put("used", price <= b.getIntValue("money"));
					due = price - b.getIntValue("money");
				}
				care = due > 0 ? 1 : 2;
			} else if (care == 1) {
				price = docs.containsKey(docId) ? services.get(docId).getIntValue("chat_price") : q.getIntValue("price");
			}
			int id = ++ids;
			chats.add(c = obj("chat_id", id, "patient_id", uid, "doctor_id", docId, "chat_status", 0, "chat_detail_status", 0, "readstatus", 0, "price", price,
					"free_care", care, "source_from", from, "order_sn", "C" + id, "create_time", now(), "coupon_id", q.getIntValue("coupon_id")));
			System.out.println("consultation " + id + ": doctor " + docId);
		}
		detail(c, 2, q.getString("message"), q.getString("relate_file"));
		JSONObject r = sync(uid, from, q);
		r.put("summary", out(c));
		return r;
	}

	/** The user's chats of one kind and their messages changed since summary_begin_date / detail_begin_date. */
	private JSONObject sync(int uid, int from, JSONObject q) {
		JSONArray s = new JSONArray(), d = new JSONArray();
		Set<Integer> mine = new HashSet<>();
		for (JSONObject c : chats) {
			if (c.getIntValue("patient_id") == uid && c.getIntValue("source_from") == from) {
				mine.add(c.getIntValue("chat_id"));
				if (c.getLongValue("_t") >= q.getLongValue("summary_begin_date")) {
					s.add(out(c));
				}
			}
		}
		for (JSONObject x : list(details, x -> mine.contains(x.getIntValue("chat_id")) && x.getLongValue("create_time") >= q.getLongValue("detail_begin_date"))) {
			d.add(x);
		}
		return obj("summary_list", s, "detail_list", d);
	}

	private JSONObject out(JSONObject chat) {
		JSONObject c = (JSONObject) chat.clone();
		c.remove("_t");
		String doctor = party("doc_" + c.getIntValue("doctor_id"));
		c.put("doctor_info", doctor.isEmpty() ? "{}" : doctor);
		c.put("patient_info", party("pat_" + c.getIntValue("patient_id")));
		return c;
	}

	private Object redeem(int uid, String code) {
		JSONObject c = first(list(data.getJSONArray("coupons")), x -> x.getString("code").equalsIgnoreCase(code));
		if (c == null) {
			throw new Fail(40303, "该优惠码不存在");
		}
		if (c.getLongValue("expire_time") > 0 && c.getLongValue("expire_time") < now()) {
			throw new Fail(40302, "该优惠码已过期");
		}
		int used = redeemed.getOrDefault(c.getString("code"), 0);
		if (used >= c.getIntValue("limit")) {
			throw new Fail(40301, "该优惠码已被领完");
		}
		redeemed.put(c.getString("code"), used + 1);
		c.remove("code");
		c.remove("limit");
		c.remove("expire_time");
		c.putAll(obj("main_id", ++ids, "user_id", uid, "used", false));
		coupons.add(c);
		return "";
	}

	private static JSONObject bonus(JSONObject c) {
		JSONObject b = (JSONObject) c.clone();
		b.remove("user_id");
		b.remove("used");
		return b;
	}

	/** Stores what the user sent (answers, evaluations, letters, complaints, green-channel requests, reports); gives its id. */
	private int keep(String kind, int uid, JSONObject q) {
		q.remove("token");
		q.putAll(obj("kind", kind, "id", ++ids, "user_id", uid, "create_time", now()));
		kept.add(q);
		return q.getIntValue("id");
	}

	// ---- files and pages

	private Object upload(int uid, JSONObject q) {
		byte[] file = (byte[]) q.remove("_file");
		if (file == null) {
			throw new Fail(40001, "没有上传文件");
		}
		String md5 = AppUtils.isEmpty(q.getString("md5")) ? md5(file) : q.getString("md5");
		boolean thumb = "1".equals(q.getString("is_thumb"));
		files.put(md5 + (thumb ? "_thumb" : ""), file);
		q.remove("token");
		q.putAll(obj("md5", md5, "main_id", ++ids, "service_path", fileUrl(md5, thumb)));
		resources.add(q);
		return obj("md5", md5);
	}

	private String fileUrl(String md5, boolean thumb) {
		return url() + "/app/web/file/" + md5 + (thumb ? "_thumb" : "") + ".jpg";
	}

	/** GET: stored files (<md5>.jpg, <md5>_thumb.jpg falling back to the original, <md5>_origin.jpg), blog articles, the questionnaire page, the data's pages; null = 404. */
	private byte[] page(String path, String query) {
		if (path.startsWith("/app/web/file/") && path.endsWith(".jpg")) {
			String name = path.substring(14, path.length() - 4);
			byte[] b = files.get(name);
			return b != null ? b : files.get(name.replaceFirst("_(thumb|origin)$", ""));
		}
		String html = null;
		if (path.matches("/web/blog/article_\\d+\\.html")) {
			JSONObject b = first(list(data.getJSONArray("blogs")), x -> path.equals("/web/blog/article_" + x.getIntValue("article_id") + ".html"));
			html = b == null ? null : "<h3>" + b.getString("article_title") + "</h3><p>" + docs.get(b.getIntValue("doctor_id")).getString("real_name") + "</p><p>" + b.getString("content") + "</p>";
		} else if (path.equals("/wap/index2") && query != null) {
			JSONObject auth = JSON.parseObject(AppUtils.decodeResponse(query.substring(query.indexOf('=') + 1)));
			StringBuilder sb = new StringBuilder();
			for (JSONObject i : list(list(data.getJSONArray("questionnaires")), i -> i.getIntValue("doctor_id") == auth.getIntValue("doc_id"))) {
				boolean done = first(kept, k -> "answer".equals(k.getString("kind")) && k.getIntValue("user_id") == auth.getIntValue("user_id") && k.getIntValue("issue_id") == i.getIntValue("issue_id")) != null;
				sb.append("<h3>").append(i.getString("title")).append(done ? "（已填写）" : "").append("</h3><ol>");
				for (JSONObject x : list(i.getJSONArray("question_array"))) {
					sb.append("<li>").append(x.getString("title")).append(' ').append(String.join(" / ", JSON.parseArray(x.getString("cand_item"), String.class))).append("</li>");
				}
				sb.append("</ol>");
			}
			html = sb.length() > 0 ? sb.toString() : "<p>该医生暂无测评问卷</p>";
		} else if (data.getJSONObject("pages").containsKey(path)) {
			return data.getJSONObject("pages").getString(path).getBytes(StandardCharsets.UTF_8);
		}
		return html == null ? null : ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** The text fields and the file (as "_file") of a multipart/form-data body. */
	private static JSONObject multipart(HttpExchange ex, byte[] body) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		JSONObject q = new JSONObject();
		for (int i = indexOf(body, sep, 0), next; i >= 0 && (next = indexOf(body, sep, i + sep.length)) >= 0; i = next) {
			int head = i + sep.length + 2, value = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
			String h = new String(body, head, value - 4 - head, StandardCharsets.UTF_8);
			byte[] v = Arrays.copyOfRange(body, value, next - 2);
			if (h.contains("filename=")) {
				q.put("_file", v);
			} else {
				q.put(h.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), new String(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- small helpers

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A rising time in seconds for every change, so a sync from the newest time a client holds never misses one. */
	private long stamp() {
		return last = Math.max(now(), last + 1);
	}

	private static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject first(Iterable<JSONObject> l, Predicate<JSONObject> p) {
		for (JSONObject o : l) {
			if (p.test(o)) {
				return o;
			}
		}
		return null;
	}

	/** Copies of the matching rows. */
	private static List<JSONObject> list(List<JSONObject> l, Predicate<JSONObject> p) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : l) {
			if (p.test(o)) {
				r.add((JSONObject) o.clone());
			}
		}
		return r;
	}

	/** Copies of the objects of a data array. */
	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> r = new ArrayList<>();
		for (Object o : a) {
			r.add((JSONObject) ((JSONObject) o).clone());
		}
		return r;
	}
}
