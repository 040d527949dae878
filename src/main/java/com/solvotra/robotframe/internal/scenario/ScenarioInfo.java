/*
 * Mutable record of one scenario activation: the scenario is fixed, while operateState and
 * intentType start at the constructor values and are overwritten by each dispatched behavior's
 * intent. Each instance owns its own ScenarioRuntimeConfig, which FrameScenarioManager hands to
 * the scenario's configScenarioRuntime.
 */
package com.solvotra.robotframe.internal.scenario;

import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

public class ScenarioInfo
{
    public final IScenario			scenario;
    public String					operateState;
    public String					intentType;

    public ScenarioRuntimeConfig	scenarioRuntimeConfig;

    public ScenarioInfo( IScenario scenario, String operateState, String intentType )
    {
        this.scenario = scenario;
        this.operateState = operateState;
        this.intentType = intentType;

        scenarioRuntimeConfig = new ScenarioRuntimeConfig();
    }

    @Override
    public String toString()
    {
        return "ScenarioInfo{" + "scenario=" + scenario + ", operateState='" + operateState + '\'' + ", intentType='" + intentType + '\'' + ", scenarioRuntimeConfig=" + scenarioRuntimeConfig
                + '}';
    }
}
