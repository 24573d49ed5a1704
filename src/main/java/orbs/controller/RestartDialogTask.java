/*
 * Runs showRestartDialog on the UI thread after GameActivity posts it from onGameOver.
 */
package orbs.controller;

class RestartDialogTask implements Runnable {
	
	final GameActivity owner;
	
	RestartDialogTask(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showRestartDialog();
	}

}
