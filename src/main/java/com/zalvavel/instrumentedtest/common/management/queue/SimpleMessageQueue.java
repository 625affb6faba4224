package com.zalvavel.instrumentedtest.common.management.queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple message queue implementation
 * @param <M> the type of the messages used in the queue
 */
class SimpleMessageQueue<M> extends AbstractMessageQueue<M> {
//******************************* ATTRIBUTES *****************************************************************************

    private static final Logger logger = LoggerFactory.getLogger(SimpleMessageQueue.class);

    /**
     * This is an unbounded FIFO buffer, so messages are taken in the order they were put.
     */
    private BlockingQueue<M> queue;

//*************************** CONSTRUCTORS & INITIALIZERS ****************************************************************

    /**
     * Creates a simple message queue
     * @param queueName the name of the message queue
     */
    public SimpleMessageQueue(String queueName) {
        super(queueName);
        // With no capacity given, put never waits for room; only take waits.
        this.queue = new LinkedBlockingQueue<>();
    }

//******************************* LIFECYCLE METHODS **********************************************************************

//******************************** PUBLIC METHODS ************************************************************************

//***************************** OVERRIDDEN METHODS ***********************************************************************

    @Override
    protected void pushMessage(M message) throws MessageQueueManagementException, InterruptedException {
        // A null message makes put throw NullPointerException. An interrupt while waiting surfaces
        // as InterruptedException.
        queue.put(message);
    }

    /**
     * This blocks until a message arrives. messageSubtype is ignored, so the head is returned
     * whatever its type.
     */
    @Override
    protected <E extends M> M popMessage(Class<E> messageSubtype) throws MessageQueueManagementException, InterruptedException {
        return queue.take();
    }

//******************************* PRIVATE METHODS ************************************************************************

//*************************** TEMPLATE & HOOK METHODS ********************************************************************

//********************************* INTERFACES ***************************************************************************

//*********************************** CLASSES ****************************************************************************

} // class end
