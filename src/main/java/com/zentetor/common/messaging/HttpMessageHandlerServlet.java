/*
 * Receives a service message over HTTP, taken from the frysmsg request parameter or, when that
 * parameter is absent, from the raw request body. It looks up the service named by the insrvid
 * parameter in FrysServicesFactory. For a known service it parses the message with the service's
 * send class, creates the configured request processor through the context class loader and runs
 * it. The processor's result is written back as an XML message addressed to the original sender.
 * POST takes the same path as GET, and an unknown service id is only logged, leaving the response
 * body empty.
 */
package com.zentetor.common.messaging;

import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.impl.FrysServiceType;
import com.zentetor.common.messaging.impl.FrysServicesFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Message Handler for Entry point of all the incoming HTTP messages. 
 * It process the request and send the return message to response stream.
 * The PostMessage Can only send text form field labelled "frysmsg" and insrvid (FrysServiceType has to exist on both end.)
 * 
 *
 */
public class HttpMessageHandlerServlet extends HttpServlet {
	static final long serialVersionUID = 0;
	/**
	 * Shared by all servlet instances; the first constructor to run creates it.
	 */
	static Log logger = null;

	public HttpMessageHandlerServlet() {
		super();
		if (logger == null)
			logger = new Log("JMS", HttpMessageHandlerServlet.class.getName());
	}

	/**
	 * Processes the incoming service message and writes the XML response.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse response)
			throws ServletException, IOException {
		// Set before getWriter is called, because the writer's character encoding is fixed once
		// the writer has been obtained.
		response.setContentType("text/xml");

		PrintWriter out = response.getWriter();
		String msg = null;
		String responseData = null;
		String inSrvId = null;

		try {
			inSrvId = req.getParameter("insrvid");
			try {
				msg = req.getParameter("frysmsg");
			} catch (Exception ee) {
			}
			// Body fallback: exactly getContentLength() bytes are read. When the length is unknown
			// (-1) the loop never runs and msg becomes an empty string.
			if (msg == null) {
				try {
					// try the new way
					DataInputStream in = new DataInputStream(req
							.getInputStream());
					int contentLength = req.getContentLength();
					ByteArrayOutputStream requestData = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int totalRead = 0;
					// For a 10000-byte body the reads ask for 4096, 4096 and then 1808 bytes, so
					// the loop never reads past the declared length.
					while (totalRead < contentLength) {
						int read = in.read(buffer, 0, Math.min(buffer.length,
								contentLength - totalRead)); // Don't assume that it will
												// read all in!
						if (read < 0)
							break;
						requestData.write(buffer, 0, read);
						totalRead += read;
					}
					// Bytes are decoded with the platform default charset.
					msg = new String(requestData.toByteArray());
					in.close();

				}

				catch (Exception e) {
					logger.error(e, "HttpMessageHandlerServlet doGet Error:"
							+ e.toString());
				}
				logger.debug(inSrvId + " Service ID (NewWay) send msg=" + msg);
			} else {
				logger.debug(inSrvId + " Service ID send msg=" + msg);
			}

			FrysServicesFactory factory = FrysServicesFactory.getInstance();

			// A null service type sends control to the not-found branch below, which writes
			// nothing.
			FrysServiceType serviceType = factory.getServiceType(inSrvId);

			if (serviceType != null) {
				try {
					FrysMessageParser msgParser = new FrysMessageParser(msg,
							serviceType.getSendClassName());

					// The context class loader is used so that processor classes deployed with the
					// web application can be found.
					Class reqProcessorClass = Thread.currentThread()
							.getContextClassLoader().loadClass(
									serviceType.getRequestProcessor());
					FrysMessageProcessor processor = (FrysMessageProcessor) reqProcessorClass
							.newInstance();
					Object resMsgObj = processor.processMessage(msgParser
							.getMsgDetail(), msgParser.getMsgSender());
					// The reply uses "NOC" as its source host and takes the sender's host name,
					// shop name and guid as its destination, so it goes back to whoever sent the
					// request.
					responseData = FrysXMLMessageCreator
							.getXMLMessage(serviceType.getResponseClassName(),
									"NOC", "NOC", "", msgParser.getMsgSender()
											.getHostName(), msgParser
											.getMsgSender().getShopName(),
									msgParser.getMsgSender().getGuid(),
									resMsgObj);
					out.println(responseData);

					logger
							.debug("InventoryLookupServelt responseData="
									+ responseData);
				} catch (Exception ee) {
					logger.error(ee, "Message parsing error" + ee.toString());
					// If the failure comes before println, the client gets status 500 with an
					// empty body.
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}

			} else {
				logger.debug(inSrvId
						+ " type service NOT found in FrysServicesConfig.xml.");
			}
		} catch (java.lang.OutOfMemoryError oe) {
			// An OutOfMemoryError is only logged; the response status is left unchanged.
			logger.error("HttpMessageHandlerServlet doGet Error:"
					+ oe.toString());
		} catch (Exception e) {
			logger.error(e, "HttpMessageHandlerServlet doGet Error:"
					+ e.toString());
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		// Reached on every path, including an unknown service, so the writer is always flushed and
		// closed.
		out.flush();
		out.close();
	}

	/**
	 * Handled the same way as a GET request.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(req, response);
	}

}
