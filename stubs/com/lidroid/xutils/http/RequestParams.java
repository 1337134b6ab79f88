// Stand-in for xUtils 2.x RequestParams (com.lidroid.xutils.http): a request body, either a raw entity or
// form fields and files sent as multipart/form-data.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private HttpEntity bodyEntity;
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	/** The raw body; when set it is sent as is and the fields and files are not. */
	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		bodyParams.addAll(nameValuePairs);
	}

	/** The body entity; else multipart/form-data (text parts in order, then the files); else null. */
	public HttpEntity getEntity() throws IOException {
		if (bodyEntity != null || (bodyParams.isEmpty() && fileParams.isEmpty()))
			return bodyEntity;
		// Fields are sent as multipart even without files; the library sends fields alone
		// URL-encoded and uses multipart only when a file is added.
		String boundary = "xUtils" + Long.toHexString(System.nanoTime());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (NameValuePair p : bodyParams) {
			part(out, boundary, "name=\"" + p.getName() + "\"", "text/plain; charset=UTF-8");
			out.write(p.getValue() == null ? new byte[0] : p.getValue().getBytes(StandardCharsets.UTF_8));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> f : fileParams.entrySet()) {
			part(out, boundary, "name=\"" + f.getKey() + "\"; filename=\"" + f.getValue().getName() + "\"",
					"application/octet-stream");
			out.write(Files.readAllBytes(f.getValue().toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void part(ByteArrayOutputStream out, String boundary, String disposition, String type)
			throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\nContent-Type: "
				+ type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
