package com.talrero.optimize.service.external.spring;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * This class is a Singleton representation of the Spring context. References to Spring managed
 * services should not be invoked from a static context; such invocations during container start
 * and from managed beans are logged as warnings so they can be replaced with explicit dependencies.
 */
public class SpringBeanFactorySingleton {
    
    /**
     * Created lazily by getInstance. springContext stays null until setSpringContainer assigns it.
     */
    private static SpringBeanFactorySingleton instance = null;
    private GenericApplicationContext springContext;
    private boolean booting = false;
    
    /** 
     * Used to get the instance of this singleton Spring representation.
     * Will lazily initialize the instance on first invocation. 
     *
     * @return instance of SpringBeanFactorySingleton
     */
    public static SpringBeanFactorySingleton getInstance() {
        if ( instance == null ) { // want autowired beans holding instances of this singleton 
                                  // to not get a null instance, so create something sane just in case
            instance = new SpringBeanFactorySingleton(); 
        }
        return instance;
    }
    
    /**
     * Standard constructor instantiates class as Singleton
     */
    private SpringBeanFactorySingleton() {
        LoggingUtil.logString(SpringBeanFactorySingleton.class, Level.INFO, "SpringBeanFactorySingleton created");
    }
    
    /**
     * This method is called during Spring context load to populate this object's reference
     * to the context. It may only be invoked while the container is booting.
     * 
     * @param context The Spring container (context) instantiated during Spring initialization
     */
    public void setSpringContainer(GenericApplicationContext context) {
        // Accepted only while bootContainer is inside refresh; a call at any other time throws.
        if (!booting) {
            throw new RuntimeException("SpringBeanFactorySingleton.setSpringContainer invoked after container started. This is an illegal usage.");
        }
        springContext = context;
        
        LoggingUtil.logString(SpringBeanFactorySingleton.class, Level.INFO, "SpringBeanFactorySingleton context configured");
    }    
 
    /**
     * booting is true only while refresh runs. That window enables setSpringContainer and the
     * warnings in getApplicationContext. If refresh throws, booting is left true.
     */
    public void bootContainer(GenericApplicationContext context) {
        booting = true;
        setSpringContainer(context);
        springContext.refresh();
        
        booting = false;
    }
    
    /**
     * Returns the Spring context.  
     * 
     * @return The Spring context.
     */
    public ApplicationContext getApplicationContext() {
        if (booting) {
            StringBuilder msg = new StringBuilder();
            msg.append("Dubious invocation of getApplicationContext detected during container start. ")
            .append("Static references to the container should be replaced with explicit dependencies.");
            
            Exception e = new Exception();
            e.fillInStackTrace();
            StackTraceElement[] stack = e.getStackTrace();
            // Frame [0] is this method and [1] is its caller. The length check keeps access to
            // frame [2] in range.
            if (stack.length > 2) {
                StackTraceElement invokingFrame = stack[1];
                // If reached through getBean from an instance()/getInstance() method, then it is safe.
                if (SpringBeanFactorySingleton.class.getName().equals(stack[1].getClassName()) && "getBean".equals(stack[1].getMethodName())) {
                    invokingFrame = stack[2];
                    if ("instance".equals(invokingFrame.getMethodName())||"getInstance".equals(invokingFrame.getMethodName())) {
                        return springContext;    
                    }
                }
                // Names either the direct caller or, when called through getBean, getBean's
                // caller.
                msg.append("Invoked by: ").append( ( invokingFrame.getClassName() + "." + invokingFrame.getMethodName() + " @ line: " + invokingFrame.getLineNumber() ) );
            }
            LoggingUtil.logString(SpringBeanFactorySingleton.class, Level.WARN, msg.toString());
        }
        return springContext;
    }
    
    /**
     * Warns when the calling class, or its enclosing class, has bean definitions in the context,
     * then returns the named bean. If the caller is an instance or getInstance method, the frame
     * that called that accessor is checked instead.
     */
    public Object getBean(String beanName) {
        Exception e = new Exception();
        e.fillInStackTrace();
        
        StackTraceElement[] traceElements = e.getStackTrace();
        boolean isSingletonCall = isSingletonCall(traceElements);
        
        StackTraceElement invokingFrame = traceElements[1];
        if (isSingletonCall && traceElements.length > 2) {
            invokingFrame = traceElements[2];
        }
        try {
            Class c = Class.forName(invokingFrame.getClassName());
            String[] matchingBeans = springContext.getBeanNamesForType(c);
            boolean fromManagedBean = matchingBeans.length > 0;
            if (!fromManagedBean) {
                Class enclosingType = c.getEnclosingClass();
                if (enclosingType != null && springContext.getBeanNamesForType(enclosingType).length > 0) {
                    fromManagedBean = true;
                }
            }
            if (fromManagedBean) {
                StringBuilder msg = new StringBuilder();
                msg.append("Invocation of method getBean() was from a potentially (class is managed, instance may not be) managed bean. This reference should be converted to an explicit dependency. ");
                msg.append("Location: ").append((invokingFrame.getClassName())).append(".").append(invokingFrame.getMethodName()).append(":").append(invokingFrame.getLineNumber());
                if (isSingletonCall) {
                    msg.append(" Singleton: ");
                    msg.append(traceElements[1].getClassName()).append(".").append(traceElements[1].getMethodName()).append(":").append(traceElements[1].getLineNumber());
                }
                LoggingUtil.logString(SpringBeanFactorySingleton.class, Level.WARN, msg.toString());
            }
        }catch(ClassNotFoundException cnfe) {
            // A failed class lookup only prints the stack trace; the bean is still returned.
            cnfe.printStackTrace();
        }
        // Goes through getApplicationContext so the boot-time check also covers bean lookups.
        return getApplicationContext().getBean(beanName);
    }

    /**
     * True when the frame calling getBean is a method named getInstance or instance. More than two
     * frames are required so the accessor's caller exists.
     */
    private boolean isSingletonCall(StackTraceElement[] traceElements) {
        if (traceElements.length > 2) {
            StackTraceElement frame = traceElements[1];
            String methodName = frame.getMethodName();
            if ("getInstance".equals(methodName)||"instance".equals(methodName)) {
                return true;
            }
        }
        return false;
    }
    
}
