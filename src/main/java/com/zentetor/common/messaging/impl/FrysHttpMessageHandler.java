/*
 * Posts a service's XML message to the service's configured HTTP server and returns the parsed
 * reply. sendMessage builds the envelope through FrysXMLMessageCreator with this host as the
 * source. sendHttpMsg then calls sendHttpMsgHandler up to RETRY_COUNT times until one attempt
 * returns a non-null detail object. Each attempt builds a fresh HttpClient, posts the XML as
 * frysmsg and the service id as insrvid, picks a socket timeout by service id, and parses the
 * response body with the service's response class. setServiceType must be called before sending,
 * since every step reads serviceType.
 */
package com.zentetor.common.messaging.impl;

import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.FrysMessageParser;
import com.zentetor.common.messaging.FrysXMLMessageCreator;

import java.io.File;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Message handler for all types of HTTP services that expects some type of
 * returning message.
 * 
 *
 */

public class FrysHttpMessageHandler implements FrysMessageHandler {
	static Log logger = null;
	/**
	 * These two names match the parameters HttpMessageHandlerServlet reads, so a message posted
	 * here can be received there.
	 */
	public static final String PARAM_MSG_CONTENT = "frysmsg";
	public static final String PARAM_INPUT_SERVICE_ID = "insrvid";
	private static String configDir = System
			.getProperty("outpost.properties.path")
			+ File.separator;
	/**
	 * Socket timeout in milliseconds for services without a fixed timeout; the static block below
	 * makes it "10000" when the property is missing or is not an integer.
	 */
	public static String fonsRequestTimeoutProp = System
			.getProperty("fons.message.request.timeout");
	public static String fonsRequestRetryCountProp = System
			.getProperty("fons.message.request.retry.count");
	/**
	 * Number of attempts, not extra retries. The default of 1 means a single attempt, and a retry
	 * property that is not a number leaves it at 1. A value of zero or less makes sendHttpMsg
	 * return null without sending.
	 */
	private static int RETRY_COUNT = 1;
	static {
		if (fonsRequestTimeoutProp != null) {
			try {
				Integer.valueOf(fonsRequestTimeoutProp); // a timeout that is no number falls back below
			} catch (Exception e) {
				fonsRequestTimeoutProp = "10000";
			}
		} else {
			fonsRequestTimeoutProp = "10000";
		}
		if (fonsRequestRetryCountProp != null) {

			try {
				RETRY_COUNT = Integer.valueOf(fonsRequestRetryCountProp)
						.intValue();
			} catch (Exception e) {
			}

		}
	}
	public FrysServiceType serviceType = null;
	public String currentMsg = "";
	public Object currentMsgObj = null;
	private HttpClient _httpClient = null;

	/**
	 * Constructor
	 * 
	 * @throws FrysMsgException
	 */
	public FrysHttpMessageHandler() throws FrysMsgException {
		super();
		if (logger == null)
			logger = new Log("JMS", FrysHttpMessageHandler.class.getName());

	}

	public void setServiceType(FrysServiceType type) {
		serviceType = type;
	}

	public FrysServiceType getServiceType() {
		return serviceType;
	}

	public void initService() throws FrysMsgException {
	}

	public void stopService() throws FrysMsgException {
	}

	/**
	 * Sends Message to the server setup for this service type.
	 * 
	 * @param msgSource
	 *            the msg object contain the origin information.
	 * @param msgDetail
	 *            the detail object to include in the message.
	 * @param shopName
	 *            the destination store.
	 * @throws FrysMsgException
	 */

	public Object sendMessage(Object msgDetail, String msgSource,
			String shopName) throws FrysMsgException {
		// Whether the detail is wrapped in the envelope comes from the service type's
		// configuration.
		return sendMessage(msgDetail, msgSource, shopName, serviceType.isWrappedInFrysMsg());
	}

	public Object sendMessage(Object msgDetail, String msgSource,
			String shopName, boolean wrapped) throws FrysMsgException {
		// Rejected before any XML is built or any connection is opened.
		if (msgDetail == null) {
			throw new FrysMsgException("Null Input Object for message detail");
		}

		try {
			String requestData = FrysXMLMessageCreator.getXMLMessage(
					serviceType.getSendClassName(), FrysServicesFactory
							.getInstance().getHostName(), FrysServicesFactory
							.getInstance().getHostName(), msgSource, "",
					shopName, "", msgDetail, wrapped);

			return sendHttpMsg(requestData);

		} catch (Exception ee) {
			// Any failure while building or sending is rethrown carrying only the original
			// exception's text.
			throw new FrysMsgException(ee.toString());

		}

	}

	public Object sendHttpMsg(String requestData) throws FrysMsgException {
		Object obj = null;
		logger.info("In sendHttpMsg SMN");
		int retryCount = 0;
		try {
			// An attempt is repeated only when it returns null. With RETRY_COUNT 3, if attempt 1
			// returns an object it is returned at once and attempt 2 never runs.
			for (; retryCount < RETRY_COUNT; retryCount++) {
				if (retryCount > 0)
					logger.debug(retryCount + ": Retring for "
							+ serviceType.getHttpHostServer());
				obj = sendHttpMsgHandler(requestData);
				if (obj != null)
					return obj;
			}

		} catch (Exception ee) {
			// retryCount shows how many attempts had started when the exception escaped.
			logger.error(retryCount + " retryCount, "
					+ "sendHttpMsg Error :" + ee.getMessage() +": "+serviceType.getHttpHostServer());
			ee.printStackTrace();
		}

		// Null here means every attempt failed or returned no detail.
		return obj;
	}

	private void getHttpClient() {

		if (_httpClient != null)
			return;
		synchronized (FrysHttpMessageHandler.class) {
			if (_httpClient != null) {
				try {
					MultiThreadedHttpConnectionManager cm = new MultiThreadedHttpConnectionManager();
					_httpClient = new HttpClient(cm);
					_httpClient.getHostConfiguration().setHost(
							new URI(serviceType.getHttpHostServer()));
					_httpClient.setTimeout(10000);

				} catch (Exception ee) {
					logger.error("Error in getHttpClient :" + ee.toString());
				}
			}
		}

	}

	private Object sendHttpMsgHandler(String requestData)
			throws FrysMsgException {
		Object obj = null;
		String responseData = null;
		FrysMessageParser msgParser = null;
		try {
			// A new connection manager and client are built on every attempt, so no connection
			// state carries over between attempts.
			MultiThreadedHttpConnectionManager cm = new MultiThreadedHttpConnectionManager();
			HttpClient client = new HttpClient(cm);
			client.setTimeout(10000);
			client.getHostConfiguration().setHost(
					new URI(serviceType.getHttpHostServer()));
			// A retry count of 0 turns off HttpClient's own resending, which leaves all retrying
			// to the loop in sendHttpMsg.
			DefaultHttpMethodRetryHandler retryhandler = new DefaultHttpMethodRetryHandler(
					0, false);
			client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					retryhandler);
			PostMethod post = new PostMethod(serviceType.getHttpRequestUrl());

			post.addParameter(PARAM_MSG_CONTENT, requestData);
			post.addParameter(PARAM_INPUT_SERVICE_ID, serviceType.getId());
			// Timeout by service: MacsOrderPush waits 180000 ms, any id starting with
			// InvLookupForStore (for example "InvLookupForStore42") waits 9000 ms, and all other
			// services use fonsRequestTimeoutProp.
			if (serviceType.getId().equalsIgnoreCase("MacsOrderPush")) {
				client.setTimeout(180000);
				post.getParams().setSoTimeout(180000);
			} else if (serviceType.getId().startsWith("InvLookupForStore")) {
				client.setTimeout(9000);
				post.getParams().setSoTimeout(9000);
			} else {
				// parseInt succeeds here because the static block already replaced any value that
				// Integer.valueOf rejected.
				post.getParams().setSoTimeout(Integer.parseInt(fonsRequestTimeoutProp));
			}

			try {
				// prepare the method and then send it.
				post.addRequestHeader("Connection", "close");
				client.executeMethod(post);
				logger.debug("SEND XML msg to "
						+ serviceType.getHttpHostServer() + requestData);
				responseData = post.getResponseBodyAsString();
				logger.debug("Got Response from "
						+ serviceType.getHttpHostServer() + " \n"
						+ responseData);
			} catch (HttpException ee) {
				// Only HttpException is handled here. An IOException such as a read timeout skips
				// parsing, reaches the outer catch, and makes the attempt return null.
				logger.error((", HTTP_SEND_ERROR, "
						+ serviceType.getHttpHostServer() + ", "
						+ ee.toString()));
				ee.printStackTrace();
			} finally {
				try {
					// Runs on every path so the connection goes back to its manager even when the
					// request fails.
					post.releaseConnection();
				} catch (Exception eee) {
				}
			}

			// The response is parsed with the service's response class and the same wrapping flag
			// used for sending.
			msgParser = new FrysMessageParser(responseData, serviceType
					.getResponseClassName(), serviceType.isWrappedInFrysMsg());
			obj = msgParser.getMsgDetail();

		} catch (java.lang.OutOfMemoryError oe) {
			logger.error(" OutOfMemoryError in sendHttpMsgHandler" + " for "
					+ "host: " + serviceType.getHttpHostServer()
					+ ": " + oe.getMessage());
			obj = null;
		} catch (Exception ee) {
			// Null tells sendHttpMsg to try again, if attempts remain.
			obj = null;
			logger.error("**** " + "sendHttpMsgHandler error for " + "host: "
					+ serviceType.getHttpHostServer() +": "+ ee.getMessage());
			ee.printStackTrace();
		}
		return obj;
	}

}
