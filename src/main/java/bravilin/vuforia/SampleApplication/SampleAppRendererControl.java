/*
 * Declares the callback that draws one frame from a Vuforia state and projection matrix.
 */
package bravilin.vuforia.SampleApplication;

import com.vuforia.State;

public interface SampleAppRendererControl
{
    
    public void renderFrame(State state, float[] projectionMatrix);
    
}
