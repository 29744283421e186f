package app.router.util;

/**
 * A named piece of setup that runs once: the first execute() runs it, later calls do nothing.
 */
public abstract class NamedTask implements Runnable {
	private final String name;
	private boolean done;

	public NamedTask(String name) {
		this.name = name;
	}

	public synchronized void execute() {
		if (!done) {
			done = true;
			run();
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
