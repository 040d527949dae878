/*
 * Readiness callback given to FrameScenarioManager.prepare, which calls onPrepared once setup
 * finishes.
 */
package com.solvotra.robotframe.internal.scenario;

public interface ScenarioPreparedListener
{
	void onPrepared();

	void onError( String errorMsg );
}
