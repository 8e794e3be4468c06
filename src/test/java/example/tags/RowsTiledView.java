package example.tags;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandFactory;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.TiledViewBase;
import com.meltatra.jato.view.TiledViewInvocation;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.command.DefaultTiledRequestHandlingCommand;
import com.meltatra.jato.view.event.ViewCommandEvent;

import example.Button;

import javax.servlet.http.HttpServletRequest;

/**
 * Three rows of a name and a pick button, over the view's default model.
 */
public class RowsTiledView extends TiledViewBase implements RequestHandler {

    private RequestContext requestContext;

    public RowsTiledView(View parent, String name) {
        super(parent, name);
        registerChild("name", DisplayFieldImpl.class);
        registerChild("pick", Button.class);
        setPrimaryModel(getDefaultModel());
        String[] names = {"one", "two", "three"};
        try {
            for (int i = 0; i < names.length; i++) {
                setTileIndex(i);
                setDisplayFieldValue("name", names[i]);
            }
            resetTileIndex();
        } catch (ModelControlException e) {
            throw new IllegalStateException(e);
        }
    }

    protected View createChild(String name) {
        if (name.equals("pick")) {
            return new Button(this, name);
        }
        return new DisplayFieldImpl(this, name, null);
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(RequestContext context) {
        requestContext = context;
    }

    /** Accepts a request naming a row's command child, e.g. Tiles.rows[2].pick. */
    public Object acceptRequest(HttpServletRequest request) {
        String[] commands = getCommandChildNames();
        for (int i = 0; i < commands.length; i++) {
            String[][] values = getChildValues(request, getNonIndexedQualifiedName(), commands[i]);
            for (int row = 0; row < values.length; row++) {
                if (values[row] != null) {
                    return new TiledViewInvocation(this, commands[i],
                        getNonIndexedQualifiedName() + "[" + row + "]." + commands[i], row, -1, -1,
                        DefaultTiledRequestHandlingCommand.COMMAND_DESCRIPTOR);
                }
            }
        }
        return null;
    }

    public void handleRequest(Object criteria) throws Exception {
        TiledViewInvocation invocation = (TiledViewInvocation) criteria;
        CommandDescriptor descriptor = invocation.getCommandDescriptor();
        CommandField field = (CommandField) getChild(invocation.getChildName(), invocation.getRowNumber());
        CommandFactory.getCommand(descriptor.getCommandClass()).execute(new ViewCommandEvent(field,
            requestContext, descriptor.getOperationName(), descriptor.getParameters(), invocation));
    }

    public void handlePickRequest(RequestContext context, int row) throws ModelControlException {
        setTileIndex(row);
        getParentViewBean().setDisplayFieldValue("picked", row + " " + getDisplayFieldValue("name"));
        getParentViewBean().forwardTo(context);
    }
}
