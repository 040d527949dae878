/*
 * ScenarioInfo for the main scenario plus flags: allowNlpRequest is cleared by a failed exit and
 * reset by quitCurrentScenario, and the ASR prompt flags are set by switchDefaultChatAsrPrompt.
 */
package com.solvotra.robotframe.internal.scenario;

import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

public class MainScenarioInfo extends ScenarioInfo
{
    public boolean					allowAsrPrompt		= false;
    public boolean					keepAsrPrompt		= true;
    public boolean					allowNlpRequest		= true;

    public MainScenarioInfo( IScenario scenario, String operateState, String intentType )
    {
        super( scenario, operateState, intentType );
    }

}
