package example.submit;

import com.meltatra.jato.RequestCompletionListener;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.RetrievingModel;

import javax.servlet.http.HttpSession;

/**
 * An in-memory model that "retrieves" by taking the offset it is asked for.
 */
public class NoteModel extends DefaultModel implements RetrievingModel, RequestCompletionListener {

    private int offset;

    public Object retrieve(ModelExecutionContext context) {
        // The cast expects a dataset context and throws ClassCastException for any other kind.
        // Nothing is fetched, so the method returns null.
        offset = ((DatasetModelExecutionContext) context).getDatasetOffset();
        return null;
    }

    public int getLocationOffset() {
        return offset;
    }

    /** Leaves a mark in the session once the request is complete. */
    public void requestComplete() {
        // getSession(false) creates no session, so a request without one leaves no mark.
        HttpSession session = RequestManager.getRequest().getSession(false);
        if (session != null) {
            session.setAttribute("modelTold", "model");
        }
    }
}
