// Stand-in for the second-number service's server, which cannot be had here.
// A small HTTP server on this machine that answers register, call_filter, unbar,
// hr_on and hr_off from its own state. Which numbers subscribe, and the callers
// each one blocks (which reach the real service by IVR or SMS), are given at its
// start: ServiceStub.start(port, "03001234567=03211234567/all,03451234567/sms", ...).
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceStub {
	public static class Subscriber {
		public String uuid, startTime, endTime;
		public List<Map<String, String>> callFilters = new ArrayList<>();
	}

	public final Map<String, Subscriber> byNumber = new HashMap<>();
	public HttpServer server;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();

	public static ServiceStub start(int port, String... subscribers) throws IOException {
		ServiceStub stub = new ServiceStub();
		for (String s : subscribers) {
			String[] parts = s.split("=", 2);
			Subscriber sub = new Subscriber();
			if (parts.length > 1)
				for (String blocked : parts[1].split(",")) {
					String[] pt = blocked.split("/");
					sub.callFilters.add(Map.of("phone", pt[0], "type", pt[1]));
				}
			stub.byNumber.put(parts[0], sub);
		}
		stub.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String kv : raw.split("&")) {
				String[] p = kv.split("=", 2);
				if (p.length == 2)
					q.put(p[0], URLDecoder.decode(p[1], StandardCharsets.UTF_8));
			}
		String action = ex.getRequestURI().getPath().substring(1);
		Map<String, Object> answer = new HashMap<>();
		Subscriber sub = null;
		for (Subscriber s : byNumber.values())
			if (s.uuid != null && s.uuid.equals(q.get("id")))
				sub = s;
		String status = sub == null ? "UNKNOWN_ID" : "OK";
		switch (action) {
		case "register":
			JsonObject body = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
			sub = byNumber.get(body.get("subscriber").getAsString());
			status = sub == null ? "NOT_SUBSCRIBED" : "OK";
			if (sub != null) {
				sub.uuid = body.get("uuid").getAsString();
				answer.put("pin_code", String.format("%04d", random.nextInt(10000)));
				System.out.println("service: PIN " + answer.get("pin_code") + " sent by SMS to " + body.get("subscriber").getAsString());
			}
			break;
		case "call_filter":
			if (sub != null)
				answer.put("call_filters", sub.callFilters);
			break;
		case "unbar":
			if (sub != null && !sub.callFilters.removeIf(f -> f.get("phone").equals(q.get("target"))
					&& f.get("type").equals(q.get("type"))))
				status = "NOT_FOUND";
			break;
		case "hr_on":
			if (sub != null && !(isTime(q.get("start_time")) && isTime(q.get("end_time"))))
				status = "BAD_TIME";
			else if (sub != null) {
				sub.startTime = q.get("start_time");
				sub.endTime = q.get("end_time");
			}
			break;
		case "hr_off":
			if (sub != null)
				sub.startTime = sub.endTime = null;
			break;
		default:
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		answer.put("status", status);
		byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static boolean isTime(String t) {
		return t != null && t.matches("([01]?\\d|2[0-3]):[0-5]?\\d");
	}
}
