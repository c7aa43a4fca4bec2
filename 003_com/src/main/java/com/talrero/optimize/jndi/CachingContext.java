// A naming context that caches lookups of the context it wraps.
package com.talrero.optimize.jndi;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A context that remembers the objects looked up in the context it wraps. A name and the names
 * below it are forgotten when they are bound, rebound, unbound, renamed or destroyed through this
 * context; every other call goes straight to the wrapped context.
 */
public class CachingContext implements Context {
	/**
	 * The wrapped context, which still answers every call and is the only place bindings are
	 * stored; the cache holds copies of its answers.
	 */
	private final Context _context;
	/**
	 * Keyed by the name's string form, so "a/b" looked up as a String and as a Name share one
	 * entry only when Name.toString gives "a/b". ConcurrentHashMap refuses null values, which is
	 * why lookup caches only non-null results.
	 */
	private final Map<String, Object> _cache = new ConcurrentHashMap<String, Object>();
	/**
	 * Raised by every forget, so a lookup can tell whether a change started while it was reading
	 * the wrapped context; volatile so the unlocked read in lookup sees the latest count.
	 */
	private volatile long _generation;

	public CachingContext(Context context) {
		_context = context;
	}

	/**
	 * Synchronized with the put in lookup: a racing lookup either puts first and has its entry
	 * removed here, or sees the raised generation and skips its put.
	 */
	private synchronized void forget(String name) {
		_generation++;
		// The "/" keeps siblings that share a prefix: forgetting "a" drops "a" and "a/b" but keeps
		// "ab".
		_cache.keySet().removeIf(key -> key.equals(name) || key.startsWith(name + "/"));
	}

	public Object lookup(String name) throws NamingException {
		// A hit returns without asking the wrapped context at all.
		Object object = _cache.get(name);
		if (object == null) {
			// Read before the wrapped lookup; if any forget runs meanwhile, the value may already
			// be stale, so it is not cached.
			long generation = _generation;
			object = _context.lookup(name);
			// Null answers are not cached, so they are asked again on every call.
			if (object != null) {
				synchronized (this) {
					if (generation == _generation) {
						_cache.put(name, object);
					}
				}
			}
		}
		return object;
	}

	public void bind(String name, Object obj) throws NamingException {
		// Forgetting before the call means an old entry cannot outlive a failed or slow change.
		// The second forget removes an entry that a lookup started after the first forget may have
		// cached from the wrapped context before the change landed, since that lookup saw no new
		// generation.
		forget(name);
		_context.bind(name, obj);
		forget(name);
	}

	public void rebind(String name, Object obj) throws NamingException {
		forget(name);
		_context.rebind(name, obj);
		forget(name);
	}

	public void unbind(String name) throws NamingException {
		forget(name);
		_context.unbind(name);
		forget(name);
	}

	/**
	 * Both names are forgotten on both sides of the call: the old name stops being bound and
	 * whatever was cached under the new name is replaced.
	 */
	public void rename(String oldName, String newName) throws NamingException {
		forget(oldName);
		forget(newName);
		_context.rename(oldName, newName);
		forget(oldName);
		forget(newName);
	}

	public void destroySubcontext(String name) throws NamingException {
		forget(name);
		_context.destroySubcontext(name);
		forget(name);
	}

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

	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	/**
	 * Listing, lookupLink and the remaining calls below bypass the cache and go straight to the
	 * wrapped context.
	 */
	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		return _context.list(name);
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		return _context.list(name);
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		return _context.listBindings(name);
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		return _context.listBindings(name);
	}

	public Context createSubcontext(Name name) throws NamingException {
		return _context.createSubcontext(name);
	}

	public Context createSubcontext(String name) throws NamingException {
		return _context.createSubcontext(name);
	}

	public Object lookupLink(Name name) throws NamingException {
		return _context.lookupLink(name);
	}

	public Object lookupLink(String name) throws NamingException {
		return _context.lookupLink(name);
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return _context.getNameParser(name);
	}

	public NameParser getNameParser(String name) throws NamingException {
		return _context.getNameParser(name);
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		return _context.composeName(name, prefix);
	}

	public String composeName(String name, String prefix) throws NamingException {
		return _context.composeName(name, prefix);
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		return _context.addToEnvironment(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		return _context.removeFromEnvironment(propName);
	}

	public Hashtable<?, ?> getEnvironment() throws NamingException {
		return _context.getEnvironment();
	}

	public void close() throws NamingException {
		// The cache is emptied before the wrapped context is closed, so nothing cached survives
		// even when the close throws.
		_cache.clear();
		_context.close();
	}

	public String getNameInNamespace() throws NamingException {
		return _context.getNameInNamespace();
	}
}
