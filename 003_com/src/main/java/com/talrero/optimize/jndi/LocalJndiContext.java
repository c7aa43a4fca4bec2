// An in-memory naming context.
package com.talrero.optimize.jndi;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.naming.Binding;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * An in-memory naming context: a tree of names split on "/", where each subcontext is a
 * LocalJndiContext of its own. The bindings live as long as the context.
 */
public class LocalJndiContext implements Context {
	/**
	 * Compound-name syntax for PARSER: components read left to right and are separated by "/", the
	 * same separator parentOf and lastOf split on.
	 */
	private static final Properties SYNTAX = new Properties();
	static {
		SYNTAX.put("jndi.syntax.direction", "left_to_right");
		SYNTAX.put("jndi.syntax.separator", "/");
	}
	/**
	 * One parser shared by every context; the name it is asked about does not change it.
	 */
	private static final NameParser PARSER = name -> new CompoundName(name, SYNTAX);

	/**
	 * A private copy taken at construction, so later changes to the caller's table do not reach
	 * this context; each subcontext takes its own copy in turn when it is created.
	 */
	private final Hashtable<Object, Object> _environment;
	/**
	 * The full path of this context from the root, "" for the root itself; used only for logging
	 * and for naming new subcontexts.
	 */
	private final String _nameInNamespace;
	/**
	 * Sorted, so list and listBindings walk names in ascending order. ConcurrentSkipListMap allows
	 * neither null keys nor null values, so binding null fails.
	 */
	private final Map<String, Object> _bindings = new ConcurrentSkipListMap<String, Object>();

	/**
	 * Builds a root context with an empty name in the namespace.
	 */
	public LocalJndiContext(Hashtable environment) {
		this(environment, "");
	}

	private LocalJndiContext(Hashtable environment, String nameInNamespace) {
		// A null environment gives an empty table rather than failing.
		_environment = (environment == null) ? new Hashtable<Object, Object>() : (Hashtable<Object, Object>) environment.clone();
		_nameInNamespace = nameInNamespace;
	}

	// The context holding the last component of the name; intermediate contexts must exist
	private LocalJndiContext parentOf(String name) throws NamingException {
		// Walks one component at a time. For "a/b/c" from the root: "a" must be bound to a
		// LocalJndiContext, which resolves "b/c"; there "b" must be a context, which resolves "c"
		// and, having no "/", returns itself. The caller then uses lastOf to get "c".
		int index = name.indexOf('/');
		if (index < 0) {
			return this;
		}
		Object child = _bindings.get(name.substring(0, index));
		if (!(child instanceof LocalJndiContext)) {
			// The full path is logged by prefixing this context's own path to the remaining name.
			LoggingUtil.log(LocalJndiContext.class, Level.DEBUG, "localJndiContextLookupNotFound", composeName(name, _nameInNamespace));
			// An unbound intermediate name gives NameNotFoundException, while one bound to
			// something other than a context gives NotContextException.
			throw (child == null) ? new NameNotFoundException(name) : new NotContextException(name);
		}
		return ((LocalJndiContext) child).parentOf(name.substring(index + 1));
	}

	private static String lastOf(String name) {
		// With no "/", lastIndexOf returns -1, so the whole name is kept: "c" stays "c" and
		// "a/b/c" gives "c".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public Object lookup(String name) throws NamingException {
		// The empty name means this context itself, which is how list("") enumerates it.
		if (name.isEmpty()) {
			return this;
		}
		Object object = parentOf(name)._bindings.get(lastOf(name));
		if (object == null) {
			LoggingUtil.log(LocalJndiContext.class, Level.DEBUG, "localJndiContextLookupInfo", name);
			throw new NameNotFoundException(name);
		}
		return object;
	}

	public void bind(String name, Object obj) throws NamingException {
		// putIfAbsent does the check and the insert in one step, so two threads binding the same
		// name cannot both succeed.
		if (parentOf(name)._bindings.putIfAbsent(lastOf(name), obj) != null) {
			LoggingUtil.log(LocalJndiContext.class, Level.WARN, "localJndiContextBoundError", name);
			throw new NameAlreadyBoundException(name);
		}
		LoggingUtil.log(LocalJndiContext.class, Level.DEBUG, "localJndiContextBind", name);
	}

	public void rebind(String name, Object obj) throws NamingException {
		// Replaces any earlier binding without complaint.
		parentOf(name)._bindings.put(lastOf(name), obj);
		LoggingUtil.log(LocalJndiContext.class, Level.DEBUG, "localJndiContextBind", name);
	}

	public void unbind(String name) throws NamingException {
		try {
			// Removing an absent last component is not an error; only a missing or non-context
			// intermediate name throws.
			parentOf(name)._bindings.remove(lastOf(name));
		}
		catch (NamingException ex) {
			LoggingUtil.log(LocalJndiContext.class, Level.WARN, "localJndiContextUnbindError", name);
			throw ex;
		}
	}

	public void rename(String oldName, String newName) throws NamingException {
		// The lookup runs first, so a missing old name fails before anything changes. A bound new
		// name fails in bind and leaves the old binding in place. Between the two steps both names
		// hold the object.
		bind(newName, lookup(oldName));
		unbind(oldName);
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		return new Enumeration<NameClassPair>(contextOf(name), false);
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		return new Enumeration<Binding>(contextOf(name), true);
	}

	private LocalJndiContext contextOf(String name) throws NamingException {
		Object object = lookup(name);
		if (!(object instanceof LocalJndiContext)) {
			throw new NotContextException(name);
		}
		return (LocalJndiContext) object;
	}

	public Context createSubcontext(String name) throws NamingException {
		// Named relative to this context: createSubcontext("b") on a context at "a" gives a
		// context at "a/b". When bind throws, the new context is simply dropped.
		LocalJndiContext context = new LocalJndiContext(_environment, composeName(name, _nameInNamespace));
		bind(name, context);
		return context;
	}

	public void destroySubcontext(String name) throws NamingException {
		LocalJndiContext parent = parentOf(name);
		Object object = parent._bindings.get(lastOf(name));
		// An absent name is ignored and returns quietly instead of throwing.
		if (object == null) {
			return;
		}
		if (!(object instanceof LocalJndiContext)) {
			throw new NotContextException(name);
		}
		// Only an empty subcontext can be removed; one with any binding throws
		// ContextNotEmptyException.
		if (!((LocalJndiContext) object)._bindings.isEmpty()) {
			throw new ContextNotEmptyException(name);
		}
		parent._bindings.remove(lastOf(name));
	}

	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	public NameParser getNameParser(String name) throws NamingException {
		return PARSER;
	}

	public String composeName(String name, String prefix) throws NamingException {
		// An empty prefix gives the name unchanged; otherwise composeName("x", "a") gives "a/x".
		return prefix.isEmpty() ? name : prefix + "/" + name;
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		// The prefix is cloned so the caller's Name is not changed by addAll.
		return ((Name) prefix.clone()).addAll(name);
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		// Returns the previous value for the property, or null.
		return _environment.put(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		return _environment.remove(propName);
	}

	public Hashtable<?, ?> getEnvironment() throws NamingException {
		// Callers get a copy, so changing it does not affect this context.
		return (Hashtable<?, ?>) _environment.clone();
	}

	/**
	 * Nothing to release: the bindings stay for other holders of this context.
	 */
	public void close() throws NamingException {
	}

	public String getNameInNamespace() throws NamingException {
		return _nameInNamespace;
	}

	/**
	 * The Name overloads below convert to a string and reuse the String versions.
	 */
	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public void bind(Name name, Object obj) throws NamingException {
		bind(name.toString(), obj);
	}

	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name.toString(), obj);
	}

	public void unbind(Name name) throws NamingException {
		unbind(name.toString());
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		rename(oldName.toString(), newName.toString());
	}

	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		return list(name.toString());
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		return listBindings(name.toString());
	}

	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	public Context createSubcontext(Name name) throws NamingException {
		return createSubcontext(name.toString());
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookupLink(name.toString());
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return PARSER;
	}

	/**
	 * Walks the bindings of one context, as Binding objects or as NameClassPair.
	 */
	private static class Enumeration<T extends NameClassPair> implements NamingEnumeration<T> {
		/**
		 * An iterator over the live skip-list view: it never throws
		 * ConcurrentModificationException, and bindings changed during the walk may or may not
		 * appear.
		 */
		private final Iterator<Map.Entry<String, Object>> _entries;
		private final boolean _withObjects;

		Enumeration(LocalJndiContext context, boolean withObjects) {
			_entries = context._bindings.entrySet().iterator();
			_withObjects = withObjects;
		}

		public boolean hasMore() {
			return _entries.hasNext();
		}

		public boolean hasMoreElements() {
			return _entries.hasNext();
		}

		public T next() {
			return nextElement();
		}

		public T nextElement() {
			Map.Entry<String, Object> entry = _entries.next();
			// The bound object's own class name is reported for each entry.
			String className = entry.getValue().getClass().getName();
			// Binding extends NameClassPair, so both fit T; the caller must pick a T that matches
			// _withObjects for the unchecked cast to hold.
			return (T) (_withObjects ? new Binding(entry.getKey(), className, entry.getValue()) : new NameClassPair(entry.getKey(), className));
		}

		public void close() {
		}
	}
}
