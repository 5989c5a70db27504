package com.elvalio.itelmobiledialer.stubs;

import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the operator's profile picture upload server, which cannot be had here: a
 * loopback HTTP server that takes a POSTed picture signed in with HTTP Basic authentication,
 * checks the account against NetworkStandIn.accounts (401 when it fails) and stores the picture
 * under the account's number. The start runner and the tests start it and set the app's
 * "profile_picture_url" setting to url().
 */
public final class UploadStandIn implements HttpHandler
{
	/** Stored pictures: number to the bytes received. */
	public final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

	private final HttpServer server;

	private UploadStandIn() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public static UploadStandIn start() throws IOException
	{
		return new UploadStandIn();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/profile/";
	}

	public void stop()
	{
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int read = in.read(buffer); read > 0; read = in.read(buffer))
			body.write(buffer, 0, read);
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String[] account = auth == null || !auth.startsWith("Basic ") ? new String[0]
				: new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8").split(":", 2);
		boolean known = account.length == 2 && account[1].equals(NetworkStandIn.accounts.get(account[0]));
		if (known && "POST".equals(exchange.getRequestMethod()))
			pictures.put(account[0], body.toByteArray());
		exchange.sendResponseHeaders(known ? 200 : 401, -1);
		exchange.close();
	}
}
