package app.base.viewmodel;

/**
 * Posted on the EventBus when the first activity starts, i.e. the app comes to the foreground.
 */
public class AppForegroundEvent {
}
