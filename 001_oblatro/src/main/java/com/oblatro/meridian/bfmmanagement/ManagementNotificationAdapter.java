/*
 * Passes management notifications on to registered PromptableStateListener objects through one
 * process-wide instance. consumeNotifications repeatedly takes notifications from the
 * ManagementNotificationsListener singleton until it returns null. Each notification is wrapped in
 * a ManagementEvent whose data is the notification's source. The multicaster then fires that
 * event, and the adapter calls promptableStateChanged with the data on each listener it is given.
 */
package com.oblatro.meridian.bfmmanagement;

import com.oblatro.meridian.control.PromptableStateListener;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.bfi.ManagementNotificationsListener;
import com.oblatro.meridian.management.event.ManagementEvent;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;

import java.util.EventListener;
import java.util.EventObject;

import javax.management.Notification;

public class ManagementNotificationAdapter
{
    private GenericEventMulticaster nodeStateListeners = new GenericEventMulticaster();

    private static ManagementNotificationAdapter instance = null;

    public static ManagementNotificationAdapter getInstance()
    {
        if (instance == null)
        {
            instance = new ManagementNotificationAdapter();
        }
        return instance;
    }

    private ManagementNotificationAdapter()
    {
    }

    public void addNodeStateListener(PromptableStateListener listener)
    {
        nodeStateListeners.addListener(listener);
    }

    public void removeNodeStateListener(PromptableStateListener listener)
    {
        nodeStateListeners.removeListener(listener);
    }

    public void consumeNotifications()
    {
        ManagementNotificationsListener listener = null;
        Notification notification = null;
        ManagementEvent event = null;

        listener = ManagementNotificationsListener.getInstance();

        // One call drains every notification available at that moment and returns once
        // consumeNotification yields null, which lets DaemonNotificationConsumer sleep between
        // passes.
        while ((notification = listener.consumeNotification()) != null)
        {
            event = new ManagementEvent(notification);
            // The cast requires each notification's source to be a PromptableInfo; any other
            // source throws ClassCastException, which ends the current pass.
            event.setData((PromptableInfo) notification.getSource());
            nodeStateListeners.fireEvent(event, new ListenerAdapter()
            {
                public void fireEvent(EventObject e, EventListener listener)
                {
                    ((PromptableStateListener) listener).promptableStateChanged((PromptableInfo) ((ManagementEvent) e).getData());
                }
            });
        }
    }
}
