package com.zenretec.GlobalClass;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Web_service {
	/**
	 * Kept as a field. A failed call throws instead of returning it.
	 */
	private String response = "";

	public Web_service() {
		super();
	}

	/**
	 * Uploads a recording file as multipart form data and returns the response body. A network
	 * error or a missing file is thrown to the caller.
	 */
	public String makeServiceFileUpload(String username,File filePath) throws IOException {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		MultipartEntity entity = new MultipartEntity();
		FileBody bin = new FileBody(filePath);
		entity.addPart("username", new StringBody(username));
		// The extension is fixed, so every upload is sent as m4a whatever the file is named.
		entity.addPart("extension", new StringBody("m4a"));
		HttpPost httppost = new HttpPost(GlobalClass.fileUploadUrl);
		entity.addPart("file", bin);
		httppost.setEntity(entity);
		HttpResponse httpResponse = httpClient.execute(httppost);
		HttpEntity resEntity = httpResponse.getEntity();
		response = EntityUtils.toString(resEntity);

		return response;

	}

}
