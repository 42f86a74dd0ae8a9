package bravilin.vuforia.SampleApplication;

import com.vuforia.State;

public interface SampleAppRendererControl
{
    
    /**
     * This is a separate type from bravilin.vuforia.SampleAppRendererControl, and the two are not
     * interchangeable.
     */
    public void renderFrame(State state, float[] projectionMatrix);
    
}
