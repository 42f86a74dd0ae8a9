/*
 * Lets a menu pass an int command to its owner, which returns a boolean.
 */
package bravilin.vuforia.VideoPlayback.ui.SampleAppMenu;

public interface SampleAppMenuInterface
{
    boolean menuProcess(int command);
}
