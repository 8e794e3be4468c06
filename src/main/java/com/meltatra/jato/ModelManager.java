package com.meltatra.jato;

import com.meltatra.jato.model.Model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Manages the creation, storage and retrieval of Model objects. Model
 * interfaces are mapped to implementation classes through a
 * ModelTypeMap.
 *
 */
public class ModelManager
  implements RequestCompletionListener {
  /**
   * Instances are keyed by instance name, not by class, so two names for one interface give two
   * separate models.
   */
  private Map instanceMap = new HashMap();
  private RequestContext requestContext;
  private ModelTypeMap typeMap = null;
  /**
   * Holds the models that are written to the session when the request completes; a model can
   * appear more than once.
   */
  private List sessionableModels = new LinkedList();

  /**
   * Constructs a ModelManager for the specified RequestContext.
   *
   * @param requestContext The RequestContext to be used to plumb the
   * new Model instance into the request.
   * @param typeMap The ModelTypeMap used to map the interfaces to
   * concrete model implementation classes.
   */
  public ModelManager(RequestContext requestContext, ModelTypeMap typeMap) {
    // Both arguments are required because models are plumbed into this request and resolved
    // through this map.
    if (requestContext == null) {
      throw new IllegalArgumentException(
        "Parameter \"requestContext\" cannot be null");
    }

    if (typeMap == null) {
      throw new IllegalArgumentException(
        "Parameter \"typeMap\" cannot be null");
    }

    this.requestContext = requestContext;
    this.typeMap = typeMap;
  }

  /**
   * Adds a model instance to the session.
   *
   * @param model  instance that is to be stored in the session
   */
  public void addToSession(Model model) {
    // The manager registers itself as a completion listener only when the first sessionable model
    // is added. The context's map ignores repeat registrations anyway.
    if (sessionableModels.size() == 0)
      getRequestContext().addRequestCompletionListener(this);

    sessionableModels.add(model);
  }

  /**
   * Returns the default model instance name for the specified model class.
   * Default implementation simply uses the canonical name of the model
   * class as the instance name.
   *
   * @param modelClass Class object representing the model class
   * @return Name of the model instance
   */
  public String getDefaultModelInstanceName(Class modelClass) {
    return getDefaultModelInstanceName(modelClass.getName());
  }

  /**
   * An overloaded version of
   * <code>getDefaultModelInstanceName</code> that accepts the model class
   * name instead of the actual <code>Class</code> object. Default
   * implementation simply uses the canonical name of the model class as
   * the instance name.
   *
   * @param modelClassName Name of the model class
   * @return Name of the model instance
   */
  public String getDefaultModelInstanceName(String modelClassName) {
    return modelClassName;
  }

  /**
   * Returns an object instance of the specified model class that implements
   * that model interface. If an instance has already been obtained
   * from this manager during the lifetime of the current request, then
   * it is returned. Otherwise, a new instance of the mapped implementation
   * class is created, and is stored in this manager for later reuse
   * during this request.
   *
   * @param modelClass A <code>java.lang.Class</code> object representing
   *        the model interface.
   * @return a Model object instance that implements the specified
   *         model interface
   */
  public Model getModel(Class modelClass) {
    // The default instance name is the fully qualified class name, so each interface gets one
    // shared instance per request.
    return getModel(modelClass, getDefaultModelInstanceName(modelClass),
    		/* lookInSession */ false);
  }

  /**
   * An overloaded version of <code>getModel</code> that accepts only two
   * parameters. Uses the specified model interface class and model instance
   * name to return a model instance.
   *
   * @param modelClass Class object representing the model interface
   * @param instanceName Name to be associated with the model instance
   * @return a Model object instance that implements the specified
   *         model interface
   */
  public Model getModel(Class modelClass, String instanceName) {
    return getModel(modelClass, instanceName, /* lookInSession */ false);
  }

	/**
	 * An overloaded version of <code>getModel</code> that accepts
	 * three parameters.  Uses the specified model interface class
	 * and model instance name to return a model instance.
	 *
	 * @param  modelClass A <code>java.lang.Class</code> object representing
	 * the model interface.
	 * @param  instanceName Name to be associated with the model instance.
	 * @param  lookInSession if boolean,  true - will look the
	 * requested model instance by name before attempting
	 * to obtain it via an instance factory.
	 * @return a Model object instance that implements the specified
	 * model interface.
	 */
	public Model getModel(Class modelClass, String instanceName,
		boolean lookInSession) {
		return (getModel(modelClass, instanceName, lookInSession,
			/*	storeInSession */ false ));
	}
  /**
   * An overloaded version of <code>getModel</code> that accepts four
   * parameters. Uses the specified model interface class and model
   * instance name to return a model instance.
   *
   * @param modelClass Class object representing the model interface
   * @param instanceName Name to be associated with the model instance
   * @param lookInSession true to look up the instance in the session first
   * @param storeInSession true to store the instance in the session when
   *        the request completes
   * @return a Model object instance that implements the specified
   *         model interface
   */
  public Model getModel(Class modelClass, String instanceName,
  		boolean lookInSession, boolean storeInSession) {
    // Lookup order: this request's instances, then the session if asked, then a new instance of
    // the mapped class.
    Model model = null;

    model = (Model) instanceMap.get(instanceName);

    if(model == null) {
      if(lookInSession) {
        // This creates a session if none exists whenever lookInSession is true.
        model = (Model)getRequestContext().getRequest().getSession(true)
          .getAttribute(instanceName);
      }

      if(model == null) {
        // The lookup is by interface, but ModelTypeMapBase falls back to the interface itself when
        // no mapping exists.
        Class implClass = typeMap.getModelImplClass(modelClass);

        if(implClass == null) {
          // This throws Error rather than an exception, so ordinary catch(Exception) blocks will
          // not handle it.
          throw new Error("Implementation class for model interface \""
            + modelClass + "\" not found in type map");
        }

        try {
          // The implementation class needs an accessible no-argument constructor.
          model = (Model) implClass.newInstance();
        } catch(InstantiationException e) {
          throw new Error("Error insantiating class \"" +
            implClass.getName() + "\": " + e.getMessage());
        } catch(IllegalAccessException e) {
          throw new Error("Error accessing class \"" +
            implClass.getName() + "\": " + e.getMessage());
        }
      }

      // Models found in the session are also cached and renamed here, so later calls in this
      // request skip the session.
      instanceMap.put(instanceName, model);
      model.setName(instanceName);

      // Session-restored models get the current request context here, replacing the one from an
      // earlier request.
      if (model instanceof RequestParticipant) {
        ((RequestParticipant) model).setRequestContext(requestContext);
      }

      if (model instanceof RequestCompletionListener) {
        requestContext.addRequestCompletionListener(
          (RequestCompletionListener) model);
      }

      // storeInSession only takes effect the first time a name is resolved during the request;
      // later calls return from the cache before reaching this point.
      if(storeInSession) {
        addToSession(model);
      }
    }

    return model;
  }

  /**
   * An overloaded version of <code>getModel</code> that accepts a model
   * interface class name and returns the model instance associated with
   * the interface.
   *
   * @param className Name of the model interface
   * @return a Model object instance that implements the specified
   *         model interface
   */
  public Model getModel(String className) throws ClassNotFoundException {
    // The class is resolved by Class.forName, so it must be visible to the class loader that
    // loaded this class.
    Class clazz = Class.forName(className);
    return (getModel(clazz));
  }

  /**
   * An overloaded version of <code>getModel</code> that accepts a model
   * interface class name and model instance name and returns the
   * model instance associated with the interface.
   *
   * @param className Name of the model interface.
   * @param instanceName Name used to retrieve the model.
   * @return a Model object instance that implements the specified
   *         model interface.
   */
  public Model getModel(String className, String instanceName)
  	throws ClassNotFoundException {
    Class clazz = Class.forName(className);
    return (getModel(clazz, instanceName));
  }

  /**
   * An overloaded version of <code>getModel</code> that accepts a model
   * interface class name and model instance name and returns the
   * model instance associated with the interface.
   *
   * @param className Name of the model interface.
   * @param instanceName Name used to retrieve the model.
   * @return a Model object instance that implements the specified
   *         model interface.
   */
	public Model getModel(String className, String instanceName,
		boolean lookInSession ) throws ClassNotFoundException {
		Class clazz = Class.forName(className);
		return (getModel(clazz, instanceName, lookInSession ));
	}
  /**
   * An overloaded version of <code>getModel</code> that accepts a model
   * interface class name and model instance name and returns the
   * model instance associated with the interface.
   *
   * @param className Name of the model interface
   * @param instanceName Name used to retrieve the model
   * @return a Model object instance that implements the specified
   *         model interface
   */
	public Model getModel(String className, String instanceName,
		boolean lookInSession, boolean storeInSession)
		throws ClassNotFoundException {
		Class clazz = Class.forName(className);
		return (getModel(clazz, instanceName, lookInSession, storeInSession));
	}

  /**
   * Returns the request context associated with this manager.
   *
   * @return The current request context.
   */
  protected RequestContext getRequestContext() {
    return requestContext;
  }

  /**
   * Performs notification of request completion to all registered
   * RequestCompletionListeners. This final implementation does nothing.
   *
   */
  public final void notifyRequestCompletionListeners() {
  }

  /**
   * Removes a model instance from the session.
   *
   * @param model instance that is to be removed from the session.
   *
   */
  public void removeFromSession(Model model) {
    // Every pending entry of the model is removed first, so requestComplete will not write it back
    // to the session.
    while (sessionableModels.remove(model));

    // This creates a session if none exists just so the attribute can be removed.
    HttpSession session = getRequestContext().getRequest().
      getSession(/* create */true);
	session.removeAttribute(model.getName());
  }

  /**
   * Stores any sessionable model instances in the session. Called by the
   * framework. It should not be necessary to call this method from
   * application code.
   *
   */
  public void requestComplete() {
    // Runs after request processing and may create a session. That can fail if the response has
    // already been committed.
    HttpSession session = getRequestContext().getRequest().
      getSession(/* create */true);
    Iterator i = sessionableModels.iterator();

    while (i.hasNext()) {
      Model model = (Model) i.next();
      String name = model.getName();

      // An unnamed model is stored under its implementation class name, not the interface name
      // used by getModel.
      if (name == null) {
        name = getDefaultModelInstanceName(model.getClass());
        model.setName(name);
      }

      session.setAttribute(name, model);
    }
  }

  /**
   * Sets the model type map that maps model interfaces to corresponding
   * model implementation classes.
   *
   * @param value The new ModelTypeMap.
   */
  public void setTypeMap(ModelTypeMap value) {
    // Unlike the constructor, this setter accepts null, which would make the next uncached
    // getModel call throw.
    typeMap = value;
  }
}
