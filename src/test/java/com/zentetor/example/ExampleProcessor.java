package com.zentetor.example;

import com.zentetor.common.messaging.FrysMessageProcessor;
import com.zentetor.common.messaging.include.FrysMessagePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example's request processor, named by the HTTP_LISTEN and JMS_LISTEN entries of
 * config/com/zentetor/common/messaging/FrysServicesConfig.xml. It answers a detail with a reply
 * built from the detail and its sender, and keeps each detail it has seen in this JVM.
 */
public class ExampleProcessor implements FrysMessageProcessor {

	public static final List received = Collections.synchronizedList(new ArrayList());

	public Object processMessage(Object msgDetail, FrysMessagePoint msgSender) {
		ExampleDetail detail = (ExampleDetail) msgDetail;
		received.add(detail);
		System.out.println("ExampleProcessor got " + detail + " from " + msgSender.getHostName() + "/" + msgSender.getGuid());
		return new ExampleDetail(detail.getKey(), "Hello " + detail.getText() + ", from " + msgSender.getGuid() + " at " + msgSender.getHostName());
	}
}
