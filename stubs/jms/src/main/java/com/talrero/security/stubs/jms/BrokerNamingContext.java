// Stand-in helper: the writable naming context of both JMS provider stand-ins, one store per provider URL, whose destination and connection-factory names also resolve from the ActiveMQ broker.
package com.talrero.security.stubs.jms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.JMSException;
import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import org.apache.activemq.command.ActiveMQDestination;

public class BrokerNamingContext implements Context
{
	/** Names of the form [prefix/]queue/name and [prefix/]topic/name. */
	private static final Pattern DESTINATION = Pattern.compile("(?:.+/)?(queue|topic)/[^/]+");

	private static final Map<String, Map<String, Object>> STORES = new ConcurrentHashMap<>();

	/** Gives the provider's destination object for a name and whether it is a queue. */
	public interface DestinationMaker
	{
		ActiveMQDestination make(String name, boolean queue);
	}

	private final Hashtable<Object, Object> environment;
	private final Map<String, Object> store;
	private final DestinationMaker destinations;
	private final Supplier<Object> connectionFactory;

	public BrokerNamingContext(Hashtable<?, ?> environment, DestinationMaker destinations, Supplier<Object> connectionFactory) throws NamingException
	{
		this.environment = new Hashtable<>(environment);
		String url = (String) environment.get(PROVIDER_URL);
		if (url == null)
		{
			throw new NamingException(PROVIDER_URL + " is not set");
		}
		this.store = STORES.computeIfAbsent(url, u -> new ConcurrentHashMap<>());
		this.destinations = destinations;
		this.connectionFactory = connectionFactory;
	}

	private static String normalize(String name)
	{
		while (name.startsWith("/"))
		{
			name = name.substring(1);
		}
		return name;
	}

	@Override
	public Object lookup(String name) throws NamingException
	{
		// An empty or all-slash name ends in the not-bound exception here, unlike
		// javax.naming.Context, where an empty name gives a new instance of this context.
		name = normalize(name);
		Object value = store.get(name);
		if (value != null)
		{
			return value;
		}
		Matcher matcher = DESTINATION.matcher(name);
		if (matcher.matches())
		{
			ActiveMQDestination destination = destinations.make(name, "queue".equals(matcher.group(1)));
			if (exists(destination))
			{
				return destination;
			}
		}
		else if (name.equals(environment.get("connection_factory.name")))
		{
			return connectionFactory.get();
		}
		throw new NameNotFoundException(name + " is not bound");
	}

	/** A connection of its own for each look-up, as a context that is never closed must not keep its program running. */
	private boolean exists(ActiveMQDestination destination) throws NamingException
	{
		try (BrokerDestinations broker = new BrokerDestinations((String) environment.get(PROVIDER_URL)))
		{
			return broker.exists(destination);
		}
		catch (JMSException e)
		{
			NamingException ne = new NamingException("Cannot reach the broker: " + e.getMessage());
			ne.setRootCause(e);
			throw ne;
		}
	}

	@Override
	public void bind(String name, Object obj) throws NamingException
	{
		if (store.putIfAbsent(normalize(name), obj) != null)
		{
			throw new NameAlreadyBoundException(name + " is already bound");
		}
	}

	@Override
	public void rebind(String name, Object obj) throws NamingException
	{
		store.put(normalize(name), obj);
	}

	@Override
	public void unbind(String name) throws NamingException
	{
		store.remove(normalize(name));
	}

	@Override
	public Context createSubcontext(String name) throws NamingException
	{
		bind(name, new SubcontextMark());
		// Gives null instead of the new subcontext that javax.naming.Context returns, so callers
		// keep using this context with full names.
		return null;
	}

	@Override
	public void destroySubcontext(String name) throws NamingException
	{
		// Removes only the mark and leaves names below it bound, where javax.naming.Context throws
		// ContextNotEmptyException for a subcontext that is not empty.
		unbind(name);
	}

	@Override
	public NamingEnumeration<Binding> listBindings(String name) throws NamingException
	{
		// Every key under the prefix is listed, nested ones too, so a/b/c listed under a shows as
		// b/c. A name with nothing under it gives an empty list, where javax.naming.Context lists
		// only direct children and throws NameNotFoundException or NotContextException.
		String prefix = normalize(name).isEmpty() ? "" : normalize(name) + "/";
		List<Binding> bindings = new ArrayList<>();
		store.forEach((key, value) -> {
			if (key.startsWith(prefix) && !(value instanceof SubcontextMark))
			{
				bindings.add(new Binding(key.substring(prefix.length()), value));
			}
		});
		return new Enumeration<>(bindings);
	}

	@Override
	public NamingEnumeration<NameClassPair> list(String name) throws NamingException
	{
		List<NameClassPair> pairs = new ArrayList<>();
		for (NamingEnumeration<Binding> e = listBindings(name); e.hasMore();)
		{
			Binding binding = e.next();
			pairs.add(new NameClassPair(binding.getName(), binding.getClassName()));
		}
		return new Enumeration<>(pairs);
	}

	@Override
	public Hashtable<?, ?> getEnvironment() throws NamingException
	{
		return new Hashtable<>(environment);
	}

	@Override
	public Object addToEnvironment(String propName, Object propVal) throws NamingException
	{
		return environment.put(propName, propVal);
	}

	@Override
	public Object removeFromEnvironment(String propName) throws NamingException
	{
		return environment.remove(propName);
	}

	@Override
	public void close() throws NamingException
	{
	}

	@Override
	public String getNameInNamespace() throws NamingException
	{
		return "";
	}

	@Override
	public Object lookup(Name name) throws NamingException
	{
		return lookup(name.toString());
	}

	@Override
	public void bind(Name name, Object obj) throws NamingException
	{
		bind(name.toString(), obj);
	}

	@Override
	public void rebind(Name name, Object obj) throws NamingException
	{
		rebind(name.toString(), obj);
	}

	@Override
	public void unbind(Name name) throws NamingException
	{
		unbind(name.toString());
	}

	@Override
	public Context createSubcontext(Name name) throws NamingException
	{
		return createSubcontext(name.toString());
	}

	@Override
	public void destroySubcontext(Name name) throws NamingException
	{
		destroySubcontext(name.toString());
	}

	@Override
	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException
	{
		return listBindings(name.toString());
	}

	@Override
	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException
	{
		return list(name.toString());
	}

	@Override
	public void rename(Name oldName, Name newName) throws NamingException
	{
		rename(oldName.toString(), newName.toString());
	}

	@Override
	public void rename(String oldName, String newName) throws NamingException
	{
		throw new OperationNotSupportedException("rename");
	}

	@Override
	public Object lookupLink(Name name) throws NamingException
	{
		return lookup(name);
	}

	@Override
	public Object lookupLink(String name) throws NamingException
	{
		return lookup(name);
	}

	@Override
	public NameParser getNameParser(Name name) throws NamingException
	{
		return CompositeName::new;
	}

	@Override
	public NameParser getNameParser(String name) throws NamingException
	{
		return CompositeName::new;
	}

	@Override
	public Name composeName(Name name, Name prefix) throws NamingException
	{
		return ((Name) prefix.clone()).addAll(name);
	}

	@Override
	public String composeName(String name, String prefix) throws NamingException
	{
		return prefix.isEmpty() ? name : prefix + "/" + name;
	}

	/** Marks a name made by createSubcontext, so a second one with that name fails. */
	private static final class SubcontextMark
	{
	}

	private static final class Enumeration<T> implements NamingEnumeration<T>
	{
		private final java.util.Iterator<T> items;

		Enumeration(List<T> items)
		{
			this.items = Collections.unmodifiableList(items).iterator();
		}

		@Override
		public T next()
		{
			return items.next();
		}

		@Override
		public boolean hasMore()
		{
			return items.hasNext();
		}

		@Override
		public void close()
		{
		}

		@Override
		public boolean hasMoreElements()
		{
			return hasMore();
		}

		@Override
		public T nextElement()
		{
			return next();
		}
	}
}
