/*
 * Presents a fixed two-level tree to the tree tags. resetNodeLocation flattens into the nodes list
 * each root, followed by that root's children when the state data marks the root as expanded.
 * nextNode then walks the list by index and loads each name into the "node" field. Every other
 * getter describes the node at the current index, so it is meaningful only after nextNode has
 * returned true. Each handle link carries the node's name as its value, which is how a click
 * toggles that node's expansion.
 */
package example.tags;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.TreeViewBase;
import com.meltatra.jato.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of two parent nodes whose children show while the parent is
 * expanded. The expansion state travels in the page session.
 */
public class NodeTreeView extends TreeViewBase {

    private static final String[] ROOTS = {"fruit", "veg"};

    /**
     * Maps each root name to its child names; a name counts as a parent exactly when it is a key
     * here.
     */
    private static final Map CHILDREN = new HashMap();

    static {
        CHILDREN.put("fruit", new String[] {"apple", "pear"});
        CHILDREN.put("veg", new String[] {"kale"});
    }

    /**
     * Rebuilt on every reset, so a change in expansion state shows on the next pass over the tree.
     */
    private List nodes = new ArrayList();

    private int index;

    public NodeTreeView(View parent, String name) {
        super(parent, name);
        registerChild("handle", CommandFieldImpl.class);
        registerChild("node", DisplayFieldImpl.class);
    }

    protected View createChild(String name) {
        if (name.equals("handle")) {
            return new CommandFieldImpl(this, name);
        }
        return new DisplayFieldImpl(this, name, null);
    }

    public void resetNodeLocation() {
        nodes.clear();
        for (int i = 0; i < ROOTS.length; i++) {
            nodes.add(ROOTS[i]);
            if (getStateData().isNodeExpanded(ROOTS[i])) {
                // With only "fruit" expanded the list becomes fruit, apple, pear, veg, and "kale"
                // stays out because veg is collapsed.
                nodes.addAll(Arrays.asList((String[]) CHILDREN.get(ROOTS[i])));
            }
        }
        // Starts before the first node so that the first call to nextNode moves to index 0.
        index = -1;
    }

    public boolean nextNode() {
        // Pre-increment: after the last node the index equals the list size and the walk ends,
        // with the index left there.
        if (++index >= nodes.size()) {
            return false;
        }
        // The request may end at a node, as when a view sends another page instead.
        if (getNodeName().equals(getRequestContext().getRequest().getParameter("stop"))) {
            throw new CompleteRequestException();
        }
        setDisplayFieldValue("node", getNodeName());
        return true;
    }

    public String getNodeType() {
        return isParentNode() ? "parent" : "child";
    }

    public int getNodeLevel() {
        // The tree has just two levels, so roots are level 0 and children are level 1.
        return isParentNode() ? 0 : 1;
    }

    public boolean isParentNode() {
        return CHILDREN.containsKey(getNodeName());
    }

    public boolean isChildNode() {
        return !isParentNode();
    }

    public String getTreeHandleChildName() {
        // A qualified name such as Tree.tree.handle; combined with the node name, it forms the
        // handle link's query.
        return getChild("handle").getQualifiedName();
    }

    public Object getTreeHandleChildValue() {
        return getNodeName();
    }

    public boolean isNodeExpanded() {
        return getStateData().isNodeExpanded(getNodeName());
    }

    public String getNodeName() {
        return (String) nodes.get(index);
    }
}
