/*
 * Keeps a registry of scenarios keyed by app key and tracks which one is current, with a main chat
 * scenario the others fall back to. prepare must be called first: it builds the main scenario from
 * the chat mode, registers the initiator and lost scenarios, and subscribes a ScenarioSubscriber
 * that turns hub events into switchScenario, dispatchBehavior and exitScenario calls here.
 * curScenario is the shared state: null before start or after stop, mainScenarioInfo while the
 * main scenario is current, or a new ScenarioInfo for each other started scenario. Leaving a
 * non-main scenario goes through exitScenario, which falls back to mainScenarioInfo only when
 * onExit succeeds.
 */
package com.solvotra.robotframe.internal.scenario;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.frameservice.FrameConfig;
import com.solvotra.robotframe.internal.scenario.chat.DefaultChat;
import com.solvotra.robotframe.internal.scenario.local.LocalShellScenario;
import com.solvotra.robotframe.internal.scenario.lost.LostShellScenario;
import com.solvotra.robotframe.internal.scenario.manual.ManualChatScenario;
import com.solvotra.robotframe.internal.scenario.network.DefaultInitiator;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IMainScenario;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import java.util.HashMap;

public class FrameScenarioManager
{
    private static FrameScenarioManager			instance;

    private Context								context;
    private ScenarioPreparedListener			preparedListener;

    private IMainScenario						mainScenario;
    private MainScenarioInfo					mainScenarioInfo	= null;
    private ScenarioInfo                        curScenario			= null;
    private HashMap<String, IScenario>			scenarios			= new HashMap<String, IScenario>();

    private EventHub							eventHub			= EventHub.getDefault();

    public static FrameScenarioManager getInstance()
    {
        if ( instance == null )
        {
            synchronized ( EventHub.class )
            {
                if ( instance == null )
                {
                    instance = new FrameScenarioManager();
                }
            }
        }

        return instance;
    }

    private FrameScenarioManager()
    {
    }

    /**
     * Chat mode 0 builds DefaultChat and 1 builds ManualChatScenario; with any other mode
     * mainScenario stays null and the put below throws a NullPointerException.
     */
    private void initScenarios()
    {
        int mode = FrameConfig.getConfig().getChatMode();
        if ( mode == 0 )
        {
            mainScenario = new DefaultChat( context );
        }
        else if ( mode == 1 )
        {
            mainScenario = new ManualChatScenario( context );
        }

        // The main scenario is put directly, so unlike scenarios added through addScenario its
        // onScenarioLoad is not called.
        scenarios.put( mainScenario.getScenarioAppKey(), mainScenario );
        mainScenarioInfo = new MainScenarioInfo( mainScenario, Behavior.IntentInfo.OPERATE_STATE_START, Behavior.IntentInfo.INTENT_TYPE_START );

        addScenario( new DefaultInitiator( context ) );
        addScenario( new LostShellScenario( context ) );
    }

    private boolean isAppKeyValid( String appKey )
    {
        return !TextUtils.isEmpty( appKey );
    }

    /**
     * Only a successful onStart makes the scenario current, wrapped in a new ScenarioInfo with
     * START values; an empty or unknown key returns false and leaves curScenario unchanged.
     */
    private boolean startScenario( String appKey )
    {
        if ( !isAppKeyValid( appKey ) )
        {
            return false;
        }

        IScenario scenario = scenarios.get( appKey );
        if ( scenario != null )
        {
            boolean result = scenario.onStart();
            if ( result )
            {
                curScenario = new ScenarioInfo( scenario, Behavior.IntentInfo.OPERATE_STATE_START, Behavior.IntentInfo.INTENT_TYPE_START );
            }

            return result;
        }
        else
        {
            return false;
        }
    }

    /**
     * With nothing current it only starts the target, and the same key returns true without
     * restarting. Otherwise a non-main previous scenario is exited first and the target starts
     * only if that exit succeeds; the main scenario is never exited here.
     */
    boolean switchScenario( String appKey )
    {
        if ( curScenario == null )
        {
            return startScenario( appKey );
        }

        String lastAppKey = curScenario.scenario.getScenarioAppKey();
        if ( appKey.equals( lastAppKey ) )
        {
            return true;
        }

        boolean ret = true;
        if ( !mainScenario.getScenarioAppKey().equals( lastAppKey ) )
        {
            ret = exitScenario( lastAppKey );
        }

        if ( ret )
        {
            ret = startScenario( appKey );
        }

        return ret;
    }

    boolean dispatchBehavior( String appKey, Behavior behavior )
    {
        // Read once: the app's thread may switch scenarios (lost, backMind) while this runs on the
        // state machine's thread.
        ScenarioInfo current = curScenario;
        if ( current == null )
        {
            return false;
        }

        boolean ret = false;
        // A behavior for another scenario first switches to it; after a successful switch that
        // scenario is current, so the single recursive call takes the delivery branch.
        if ( !current.scenario.getScenarioAppKey().equals( appKey ) )
        {
            if ( switchScenario( appKey ) )
            {
                ret = dispatchBehavior( appKey, behavior );
            }
        }
        else
        {
            ret = current.scenario.onTransmitData( behavior );
            if ( behavior != null && behavior.intent != null )
            {
                // Keeps the last intent delivered on the ScenarioInfo read above, which
                // getCurScenario callers then see.
                current.operateState = behavior.intent.operateState;
                current.intentType = behavior.intent.intentType;
            }
        }

        return ret;
    }

    /**
     * Registers and loads each key once; a second scenario with the same key returns false, while
     * an empty key throws instead.
     */
    public boolean addScenario( IScenario scenario )
    {
        String appKey = scenario.getScenarioAppKey();
        if ( isAppKeyValid( appKey ) )
        {
            if ( !scenarios.containsKey( appKey ) )
            {
                scenarios.put( appKey, scenario );
                scenario.onScenarioLoad();

                return true;
            }
        }
        else
        {
            throw new RuntimeException( "Scenario appKey " + appKey + " is invalid" );
        }

        return false;
    }

    /**
     * Requires a current scenario. start() runs either way, and the result only reports whether
     * onExit succeeded. Synchronized with lost(), which leaves no scenario current while it
     * switches: the app may go back on one thread (an answer's end) while it stops on another.
     */
    public synchronized boolean backMind()
    {
        String curAppKey = curScenario.scenario.getScenarioAppKey();
        // When the main scenario is current, exitScenario returns false without calling onExit, so
        // backMind reports false yet still restarts the main scenario.
        boolean ret = exitScenario( curAppKey );
        if ( ret )
        {
            start();
            return true;
        }
        else
        {
            start();
            return false;
        }
    }

    /**
     * Acts only when lastAppKey names the current, non-main scenario; otherwise returns false with
     * no change. The local shell is removed from the registry whatever onExit returns, and a
     * failed onExit keeps that scenario current and blocks NLP requests until quitCurrentScenario.
     */
    boolean exitScenario( String lastAppKey )
    {
        boolean ret = false;
        if ( curScenario != null )
        {
            String appKey = curScenario.scenario.getScenarioAppKey();
            if ( appKey.equals( lastAppKey ) && !appKey.equals( mainScenario.getScenarioAppKey() ) )
            {
                ret = curScenario.scenario.onExit();
                if ( appKey.equals( LocalShellScenario.APPKEY ) )
                {
                    scenarios.remove( LocalShellScenario.APPKEY );
                }
                if ( !ret )
                {
                    mainScenarioInfo.allowNlpRequest = false;
                }
            }
        }

        if ( ret )
        {
            // The main scenario's onStart is not called here, since switchScenario never exits it
            // when another scenario starts.
            curScenario = mainScenarioInfo;
        }

        return ret;
    }

    public ScenarioInfo getCurScenario()
    {
        return curScenario;
    }

    public IMainScenario getMainScenario()
    {
        return mainScenario;
    }

    public MainScenarioInfo getMainScenarioInfo()
    {
        return mainScenarioInfo;
    }

    /**
     * The int is looked up as its decimal string, so 42 finds the scenario registered under "42".
     */
    public IScenario getScenario( int appKey )
    {
        return scenarios.get( String.valueOf( appKey ) );
    }

    /**
     * Lets the current scenario, or the main one when none is current, adjust its own
     * ScenarioRuntimeConfig and returns what it gives back.
     */
    public ScenarioRuntimeConfig getScenarioRuntimeConfig()
    {
        if ( curScenario != null )
        {
            return curScenario.scenario.configScenarioRuntime( curScenario.scenarioRuntimeConfig );
        }

        return mainScenario.configScenarioRuntime( mainScenarioInfo.scenarioRuntimeConfig );
    }

    public boolean hasScenario( String appKey )
    {
        return scenarios.containsKey( appKey );
    }

    /**
     * The main scenario also receives the interrupt unless the current scenario's
     * onUserInterrupted returns true; with nothing current only the main scenario is told.
     */
    public void interrupt( int interruptType, Bundle params )
    {
        boolean ret = true;
        if ( curScenario != null )
        {
            ret = !curScenario.scenario.onUserInterrupted( interruptType, params );
        }

        if ( ret )
        {
            mainScenario.onUserInterrupted( interruptType, params );
        }
    }

    /**
     * When the exits in stop succeed curScenario ends up null, so switchScenario just starts the
     * lost shell; returns null if that start fails.
     */
    public synchronized IScenario lost()
    {
        stop();
        return switchScenario( LostShellScenario.APPKEY ) ? curScenario.scenario : null;
    }

    /**
     * Sets the context that initScenarios passes to each scenario, so it must precede start and
     * any event; readiness is reported only through onPrepared.
     */
    public void prepare( Context context, ScenarioPreparedListener preparedListener, MessageInterceptor interceptor )
    {
        this.context = context;
        this.preparedListener = preparedListener;

        initScenarios();

        eventHub.registerSubscriber( new ScenarioSubscriber( interceptor ) );
        this.preparedListener.onPrepared();
    }

    /**
     * Makes the main info current without calling onExit on the previous scenario or onStart on
     * the main one, and lifts the NLP block set by a failed exit.
     */
    public void quitCurrentScenario()
    {
        mainScenarioInfo.allowNlpRequest = true;
        curScenario = mainScenarioInfo;
    }

    /**
     * The passed instance receives onScenarioUnload, not necessarily the one registered under that
     * key; an unregistered key returns false.
     */
    public boolean removeScenario( IScenario scenario )
    {
        String appKey = scenario.getScenarioAppKey();
        if ( isAppKeyValid( appKey ) )
        {
            if ( !scenarios.containsKey( appKey ) )
            {
                return false;
            }

            scenario.onScenarioUnload();
            scenarios.remove( appKey );

            return true;
        }
        else
        {
            throw new RuntimeException( "Scenario appKey " + appKey + " is invalid" );
        }
    }

    /**
     * The old instance is unloaded before the new one loads; a ScenarioInfo that was current keeps
     * pointing at the old instance.
     */
    public boolean replaceScenario( IScenario scenario )
    {
        String appKey = scenario.getScenarioAppKey();
        if ( isAppKeyValid( appKey ) )
        {
            if ( !scenarios.containsKey( appKey ) )
            {
                return false;
            }

            scenarios.get( appKey ).onScenarioUnload();
            scenario.onScenarioLoad();
            scenarios.put( appKey, scenario );

            return true;
        }
        else
        {
            throw new RuntimeException( "Scenario appKey " + appKey + " is invalid" );
        }
    }

    /**
     * Returns the main scenario only while the configured chat mode reads 1, otherwise null.
     */
    public IMainScenario requestManualScenario()
    {
        int chatMode = FrameConfig.getConfig().getChatMode();

        if ( chatMode == 1 )
        {
            return mainScenario;
        }

        return null;
    }

    public void sleep()
    {
        // Posts an event with no app key; ScenarioSubscriber's dispatch switch has no case for
        // this type, so there it only reaches the interceptor.
        ScenarioEvent event = new ScenarioEvent( 400004 );
        eventHub.postEvent( event );
    }

    public void start()
    {
        // Calls onStart on every call, even when the main scenario is already current, and makes
        // it current whatever onStart returns.
        mainScenario.onStart();
        curScenario = mainScenarioInfo;
    }

    /**
     * Exits a non-main current scenario first, then always calls the main onExit; curScenario
     * becomes null only if the main info ended up current, so a failed exit leaves that scenario
     * current.
     */
    public void stop()
    {
        if ( curScenario != null && curScenario != mainScenarioInfo )
        {
            exitScenario( curScenario.scenario.getScenarioAppKey() );
        }

        mainScenario.onExit();
        if ( curScenario != null && mainScenario.getScenarioAppKey().equals( curScenario.scenario.getScenarioAppKey() ) )
        {
            curScenario = null;
        }
    }

    /**
     * Only stores the flags on the main info for other code to read.
     */
    public void switchDefaultChatAsrPrompt( boolean allow, boolean keep )
    {
        mainScenarioInfo.allowAsrPrompt = allow;
        mainScenarioInfo.keepAsrPrompt = keep;
    }

    public void wakeup()
    {
        ScenarioEvent event = new ScenarioEvent( 400005 );
        eventHub.postEvent( event );
    }
}
