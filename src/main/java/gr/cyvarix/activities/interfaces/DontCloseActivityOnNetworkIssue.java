package gr.cyvarix.activities.interfaces;

/**
 * 
 * Marker interface for activities that should <B>NOT</B> be closed
 * when a network issue happens.
 *
 */
public interface DontCloseActivityOnNetworkIssue {

}
