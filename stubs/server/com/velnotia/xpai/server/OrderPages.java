package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Business orders as the client follows them (the rows of table orders that FieldPages.submitOrder keeps): the
 * order options (catalogue orderCategories), my orders with their contracts and payment stages, status moves
 * (order_log), revision advice (order_advice), the team's contract (contracts) and its signing, payments
 * (payments: online ones stay unpaid until the billing answer says otherwise; a bank transfer waits with its
 * voucher images for the team to check), extra charges (other_pays), refunds and the rating.
 */
final class OrderPages {

	/** Statuses of finished orders, left out of the "processing" list: rated, cancelled, closed. */
	static final List<Integer> DONE = java.util.Arrays.asList(29, 100, 102);

	private final Store db;

	OrderPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/order/query_order_category.jsp", this::categories);
		p.put("pages/order/field_order_send.jsp", this::sent);
		p.put("pages/order/field_order_parameter.jsp", this::parameters);
		p.put("pages/order/order_update_status.jsp", this::updateStatus);
		p.put("pages/order/order_run_process.jsp", this::runProcess);
		p.put("pages/order/field_order_contract_create.jsp", this::contractCreate);
		p.put("pages/order/field_order_contract_agree.jsp", this::contractAgree);
		p.put("pages/order/order_begin_pay.jsp", this::beginPay);
		p.put("pages/order/order_other_begin_pay.jsp", this::beginPay);
		p.put("pages/order/gjh_pay.jsp", this::campaignPay);
		p.put("pages/page/offline_pay.jsp", this::offlinePay);
		p.put("pages/order/order_apply_reback.jsp", this::refund);
		p.put("pages/order/field_order_log.jsp", this::log);
		p.put("pages/order/order_other_pay.jsp", this::otherPays);
		p.put("pages/order/order_pay.jsp", this::payRecords);
		p.put("pages/order/order_video_complete.jsp", this::complete);
		p.put("pages/order/field_evaluate_order.jsp", this::evaluate);
	}

	/** What each status shows in the lists. */
	static String statusName(int s) {
		switch (s) {
			case 100: return "已取消";
			case 1: return "待接单";
			case 2: return "待签合同";
			case 3: return "待确认合同";
			case 4: case 5: case 11: case 25: return "待付款";
			case 12: case 16: case 20: return "待提修改意见";
			case 28: return "待评价";
			case 29: return "已评价";
			case 101: return "退款中";
			default: return "制作中";
		}
	}

	private JSONObject order(XPaiServer.Req r) {
		String id = r.need("order_id");
		JSONObject o = db.table("orders").first(x -> id.equals(x.getString("order_id")));
		if (o == null) {
			throw new XPaiServer.Fail("订单不存在");
		}
		return o;
	}

	/** The order, which the caller (clientuserid, or contact_userid) placed. */
	private JSONObject mine(XPaiServer.Req r) {
		JSONObject o = order(r);
		String user = r.get("clientuserid") != null ? r.get("clientuserid") : r.get("contact_userid");
		if (!o.getString("contact_userid").equals(user)) {
			throw new XPaiServer.Fail("不是你的订单");
		}
		return o;
	}

	private void move(JSONObject o, int status, String what) {
		synchronized (o) {
			o.put("status", String.valueOf(status));
			o.put("status_name", statusName(status));
		}
		JSONObject l = new JSONObject(true);
		l.put("order_id", o.getString("order_id"));
		l.put("create_time", FieldPages.now());
		l.put("detail_type", String.valueOf(status));
		l.put("detail_abs", what);
		db.table("order_log").insert(l);
		db.notice(o.getIntValue("contact_userid"), "order");
		TeamOrderPages.tell(db, o, status, what);
	}

	/** Parent options in result, their children in newresult.subButton. */
	Object categories(XPaiServer.Req r) {
		JSONArray parents = new JSONArray();
		JSONArray children = new JSONArray();
		for (Object c : db.catalogue.getJSONArray("orderCategories")) {
			(((JSONObject) c).getIntValue("parent_id") == 0 ? parents : children).add(c);
		}
		JSONObject more = new JSONObject();
		more.put("subButton", children);
		r.newresult = more;
		return parents;
	}

	/** The caller's orders (status=processing: the unfinished ones), newest first, 10 a page (or those whose id or number holds order_id), with contracts, payment stages and unpaid extras. */
	Object sent(XPaiServer.Req r) {
		String user = String.valueOf(db.user(r.needInt("clientuserid")).getIntValue("id"));
		String search = r.get("order_id");
		List<JSONObject> rows = new ArrayList<>(db.table("orders").find(o -> user.equals(o.getString("contact_userid"))
				&& !o.getBooleanValue("client_deleted")
				&& !("processing".equals(r.get("status")) && DONE.contains(o.getIntValue("status")))
				&& (search == null || o.getString("order_id").contains(search) || o.getString("order_number").contains(search))));
		Collections.reverse(rows);
		int from = (Math.max(1, r.intOr("pages", 1)) - 1) * FieldPages.PAGE;
		rows = from >= rows.size() ? new ArrayList<JSONObject>() : rows.subList(from, Math.min(rows.size(), from + FieldPages.PAGE));
		JSONArray contracts = new JSONArray();
		JSONArray stages = new JSONArray();
		JSONArray other = new JSONArray();
		for (JSONObject o : rows) {
			String id = o.getString("order_id");
			contracts.addAll(db.table("contracts").find(c -> id.equals(c.getString("order_id"))));
			stages.addAll(db.table("pay_stages").find(s -> id.equals(s.getString("order_id"))));
			if (db.table("other_pays").count(p -> id.equals(p.getString("order_id")) && "0".equals(p.getString("status"))) > 0) {
				other.add(id);
			}
		}
		JSONObject more = new JSONObject();
		more.put("contract", contracts);
		more.put("status", stages);
		more.put("otherpay", other);
		r.newresult = more;
		return new JSONArray(new ArrayList<Object>(rows));
	}

	/** The names of the order's options ("id,id"): MOrderDetail {type (its parent's name), name, dataid}. */
	Object parameters(XPaiServer.Req r) {
		JSONArray all = db.catalogue.getJSONArray("orderCategories");
		JSONArray res = new JSONArray();
		String ids = r.get("order_parameters") == null ? "" : r.get("order_parameters");
		for (String id : ids.split(",")) {
			for (Object x : all) {
				JSONObject c = (JSONObject) x;
				if (c.getString("data_id").equals(id.trim()) && c.getIntValue("parent_id") != 0) {
					JSONObject d = new JSONObject(true);
					for (Object y : all) {
						if (((JSONObject) y).getIntValue("data_id") == c.getIntValue("parent_id")) {
							d.put("type", ((JSONObject) y).getString("name"));
						}
					}
					d.put("name", c.getString("name"));
					d.put("dataid", c.getString("data_id"));
					res.add(d);
				}
			}
		}
		return res;
	}

	/** cmd cancel (before the contract is paid: status below 6) or delete from the client's (type 0) or team's (type 1) list. */
	Object updateStatus(XPaiServer.Req r) {
		JSONObject o = order(r);
		boolean team = "1".equals(r.get("type"));
		if ("cancel".equals(r.need("cmd"))) {
			if (!o.getString("contact_userid").equals(r.get("clientuserid"))) {
				throw new XPaiServer.Fail("不是你的订单");
			}
			if (o.getIntValue("status") >= 6) {
				throw new XPaiServer.Fail("订单已付款，不能取消");
			}
			move(o, 100, r.get("CancelResult") == null ? "客户取消订单" : "客户取消订单：" + r.get("CancelResult"));
			return "订单已取消";
		}
		if (!team) {
			mine(r);
		}
		o.put(team ? "team_deleted" : "client_deleted", true);
		return "订单已删除";
	}

	/** Moves the order to orderstatus (the app sends the next step); 2 = a team takes it; 13/17/21 carry the advice in order_abs. */
	Object runProcess(XPaiServer.Req r) {
		JSONObject o = order(r);
		int to = r.needInt("orderstatus");
		if (to == 2) {
			o.put("team_id", r.need("team_id"));
			o.put("team_manager_id", r.need("clientuserid"));
			JSONObject t = FieldPages.team(db, o.getString("team_id"));
			if (t != null) {
				o.put("team_name", t.getString("team_name"));
				o.put("team_pic", t.getString("pic_path"));
				o.put("team_introduction", t.getString("team_introduction"));
			}
		}
		String abs = r.get("order_abs");
		if (to == 13 || to == 17 || to == 21) {
			JSONObject a = new JSONObject(true);
			a.put("order_id", o.getString("order_id"));
			a.put("advice", r.need("order_abs"));
			a.put("create_time", FieldPages.now());
			a.put("detail_type", String.valueOf(to));
			a.put("detail_abs", "客户提交修改意见");
			db.table("order_advice").insert(a);
		}
		move(o, to, abs == null || abs.isEmpty() ? statusName(to) : abs);
		return "操作成功";
	}

	/** The team's contract for the order (kept as far as the client's signing needs it): status 3. */
	Object contractCreate(XPaiServer.Req r) {
		JSONObject o = order(r);
		JSONObject c = new JSONObject(true);
		for (String k : new String[] {"party_a", "party_b", "description", "project_price", "pay_proportion", "completion_time",
				"order_parameters", "video_length", "team_id", "contact_userid", "projectname", "party_a_phone", "party_a_email",
				"party_b_phone", "party_b_email"}) {
			c.put(k, r.get(k) == null ? "" : r.get(k));
		}
		tenths(c.getString("pay_proportion"));
		c.put("order_id", o.getString("order_id"));
		c.put("status", "0");
		c.put("create_time", FieldPages.now());
		c.put("update_time", FieldPages.now());
		db.table("contracts").delete(x -> o.getString("order_id").equals(x.getString("order_id")));
		db.table("contracts").insert(c);
		c.put("contract_id", c.getString("id"));
		move(o, 3, "服务商发送合同");
		return "合同已发送";
	}

	/** The client signs the team's contract (is_sign 1): the first payment is due (status 4), its stages from pay_proportion (tenths). */
	Object contractAgree(XPaiServer.Req r) {
		JSONObject o = mine(r);
		JSONObject c = db.table("contracts").first(x -> o.getString("order_id").equals(x.getString("order_id")));
		if (c == null || o.getIntValue("status") != 3) {
			throw new XPaiServer.Fail("没有待确认的合同");
		}
		if (!"1".equals(r.get("is_sign"))) {
			throw new XPaiServer.Fail("未同意合同");
		}
		c.put("status", "1");
		c.put("update_time", FieldPages.now());
		double price = Double.parseDouble(c.getString("project_price").isEmpty() ? "0" : c.getString("project_price"));
		int[] parts = tenths(c.getString("pay_proportion"));
		JSONObject s = new JSONObject(true);
		s.put("order_id", o.getString("order_id"));
		s.put("pay_proportion", c.getString("pay_proportion"));
		s.put("project_price", c.getString("project_price"));
		s.put("first_pay", String.valueOf(price * parts[0] / 10));
		s.put("middle_pay", String.valueOf(price * parts[1] / 10));
		s.put("last_pay", String.valueOf(price * parts[2] / 10));
		s.put("un_paid", String.valueOf(price));
		s.put("has_paid", "0");
		s.put("is_pay", "0");
		s.put("pay_type", "0");
		s.put("apply_pay_count", s.getString("first_pay"));
		s.put("fundInstruction", "801");
		s.put("detail_abs", "定金");
		s.put("create_time", FieldPages.now());
		db.table("pay_stages").insert(s);
		s.put("detail_id", s.getString("id"));
		move(o, 4, "客户确认合同");
		return "合同确认成功";
	}

	/** The stages of pay_proportion ("first:middle:last" in tenths, empty = "10:0:0"); one it can't read is refused. */
	static int[] tenths(String p) {
		int[] t = new int[3];
		String[] parts = (p.isEmpty() ? "10:0:0" : p).split(":");
		try {
			for (int i = 0; i < parts.length; i++) {
				t[i] = Integer.parseInt(parts[i].trim());
			}
		} catch (RuntimeException e) {
			throw new XPaiServer.Fail("付款比例无法识别: " + p);
		}
		return t;
	}

	/** An online payment (WeChat / Alipay) begun: a prepay order for the app to pay; the order stays unpaid. */
	Object beginPay(XPaiServer.Req r) {
		JSONObject o = mine(r);
		JSONObject p = new JSONObject(true);
		p.put("order_id", o.getString("order_id"));
		p.put("paytype", r.get("paytype"));
		p.put("pay_count", r.get("applycount"));
		p.put("fundInstruction", r.get("pay_stage") == null ? "804" : r.get("pay_stage"));
		p.put("other_id", r.get("data_id"));
		p.put("status", "0");
		p.put("pay_time", FieldPages.now());
		db.table("payments").insert(p);
		JSONObject m = new JSONObject(true);
		m.put("appid", "wx-standin");
		m.put("mch_id", "1000000001");
		m.put("nonce_str", Long.toHexString(System.nanoTime()));
		m.put("prepay_id", "wx" + p.getIntValue("id"));
		// The sign is a Java hash of these fields, not a WeChat Pay signature (MD5 or HMAC-SHA256
		// over the sorted fields and the merchant key).
		m.put("sign", Integer.toHexString(m.toJSONString().hashCode()));
		m.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		return m;
	}

	/** Campaign payment: no campaign deal is open here, so nothing is paid. */
	Object campaignPay(XPaiServer.Req r) {
		mine(r);
		throw new XPaiServer.Fail("当前没有可参加的活动");
	}

	/** A bank transfer, waiting for the team to check its vouchers (price_photo, the OSS keys). */
	Object offlinePay(XPaiServer.Req r) {
		JSONObject o = order(r);
		JSONObject p = new JSONObject(true);
		p.put("order_id", o.getString("order_id"));
		p.put("paytype", "offline");
		p.put("pay_name", r.need("pay_name"));
		p.put("pay_count", r.need("pay_price"));
		p.put("pay_abs", r.need("desc"));
		JSONArray photos = new JSONArray();
		for (String k : r.need("price_photo").split(",")) {
			if (!k.trim().isEmpty()) {
				photos.add(db.url(k.trim()));
			}
		}
		p.put("price_photo", photos);
		p.put("fundInstruction", r.get("fundInstruction"));
		p.put("pay_id", r.get("pay_id"));
		p.put("status", "0");
		p.put("pay_time", FieldPages.now());
		db.table("payments").insert(p);
		JSONObject l = new JSONObject(true);
		l.put("order_id", o.getString("order_id"));
		l.put("create_time", FieldPages.now());
		l.put("detail_type", o.getString("status"));
		l.put("detail_abs", "客户提交线下付款凭证，待服务商确认");
		db.table("order_log").insert(l);
		return "提交成功，等待确认";
	}

	/** A refund asked for (status 101). */
	Object refund(XPaiServer.Req r) {
		JSONObject o = mine(r);
		JSONObject f = new JSONObject(true);
		f.put("order_id", o.getString("order_id"));
		f.put("applybackpaycount", r.need("applybackpaycount"));
		f.put("reson", r.get("reson"));
		f.put("create_time", FieldPages.now());
		db.table("refunds").insert(f);
		move(o, 101, "客户申请退款");
		return "退款申请已提交";
	}

	/** The order's moves: TransactionRecord. */
	Object log(XPaiServer.Req r) {
		JSONObject o = order(r);
		return new JSONArray(new ArrayList<Object>(db.table("order_log").find(l -> o.getString("order_id").equals(l.getString("order_id")))));
	}

	/** The team's extra charges on the order: otherPayModel. */
	Object otherPays(XPaiServer.Req r) {
		JSONObject o = order(r);
		return new JSONArray(new ArrayList<Object>(db.table("other_pays").find(p -> o.getString("order_id").equals(p.getString("order_id")))));
	}

	/** The payments made or sent for the order: payRecord {data_id, fundInstruction, pay_count, pay_abs, pay_time}. */
	Object payRecords(XPaiServer.Req r) {
		JSONObject o = order(r);
		JSONArray res = new JSONArray();
		for (JSONObject p : db.table("payments").find(p -> o.getString("order_id").equals(p.getString("order_id")))) {
			JSONObject d = new JSONObject(true);
			d.put("data_id", p.getString("id"));
			d.put("fundInstruction", p.getString("fundInstruction"));
			d.put("pay_count", p.getString("pay_count"));
			String state = "1".equals(p.getString("status")) ? "已支付" : "offline".equals(p.getString("paytype")) ? "待确认" : "未支付";
			d.put("pay_abs", ("offline".equals(p.getString("paytype")) ? "线下支付 " : "在线支付 ") + state);
			d.put("pay_time", p.getString("pay_time"));
			res.add(d);
		}
		return res;
	}

	/** The client ends the order: done, waiting for the rating (28). */
	Object complete(XPaiServer.Req r) {
		JSONObject o = mine(r);
		move(o, 28, "客户确认完成订单");
		return "订单已完成";
	}

	/** The client's rating of a finished order (28). */
	Object evaluate(XPaiServer.Req r) {
		JSONObject o = mine(r);
		if (o.getIntValue("status") != 28 && o.getIntValue("status") != 101) {
			throw new XPaiServer.Fail("订单未完成，不能评价");
		}
		float mark = (Float.parseFloat(r.need("attitude_count")) + Float.parseFloat(r.need("speed_count"))
				+ Float.parseFloat(r.need("quality_count"))) / 3;
		o.put("evaluate_abs", r.need("evaluate_abs"));
		o.put("mark_count", Math.round(mark));
		move(o, 29, "客户评价订单");
		return "评价成功";
	}
}
