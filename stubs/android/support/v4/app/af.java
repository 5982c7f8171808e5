package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Stand-in for the support library's notification builder, which the app calls under the shrunk
 * name af and which no registry serves under that name. It has only the members the app calls and
 * hands each on to android.app.Notification.Builder.
 */
public class af {
	private final Notification.Builder builder;

	public af(Context context) {
		builder = new Notification.Builder(context);
	}

	/** The custom content view. */
	public af a(RemoteViews views) {
		builder.setContent(views);
		return this;
	}

	/** The intent sent when the notification is tapped. */
	public af a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	/** The time shown with the notification. */
	public af a(long when) {
		builder.setWhen(when);
		return this;
	}

	/** The ticker text. */
	public af a(CharSequence text) {
		builder.setTicker(text);
		return this;
	}

	/** The priority. */
	public af b(int priority) {
		builder.setPriority(priority);
		return this;
	}

	/** Whether the notification is ongoing. */
	public af a(boolean ongoing) {
		builder.setOngoing(ongoing);
		return this;
	}

	/** The small icon. */
	public af a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public Notification a() {
		return builder.build();
	}
}
