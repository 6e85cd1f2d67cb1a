/*
 * Groups the exchange, topic and queue names used for cooperation callback messaging.
 */
package com.calnelor.callback.common;

public interface RabbitQueueCommons {

    interface CooperationQueue {
        String EX = "callback.cooperation.ex";
        String TOPIC = "callback.cooperation.topic";
        String QUEUE = "callback.cooperation.queue";
    }

}
