package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.handler.Selector;
import ch.e2e.builder.compiler.build.tasks.handler.SourceCreator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Basic implementation of a source factory.
 */
public class SimpleSourceFactory extends SourceFactory{
    
    /**
     * The source selector.
     */
    Selector selector;
    
    /**
     * The source creator method.
     */
    SourceCreator sourceCreator;
    
    /**
     * The priority of the source factory.
     */
    Double priority;
    
    /**
     * Creates a new simple source factory.
     * @param selector to select the new source factory.
     * @param sourceCreator to create the source for the id.
     */
    public SimpleSourceFactory(Selector selector, SourceCreator sourceCreator){
        this(selector,sourceCreator, SourceManager.DEFAULT_PRIORITY);
    }
    
    /**
     * Creates a new simple source factory with the specified priority.
     * @param selector to select the new source factory.
     * @param sourceCreator to create the source for the id.
     * @param priority of the source factory.
     */
    public SimpleSourceFactory(Selector selector, SourceCreator sourceCreator,Double priority){
        this.selector=selector;
        this.sourceCreator=sourceCreator;
        this.priority=priority;
    }
    
    /**
     * 
     * Creates an basic source`factory that uses the selectors select(String) method,
     * and the constructors to create the source.
     * 
     * @param selector to select the right content.
     * @param sourceClass the class to create the source from.
     */
    public SimpleSourceFactory(Selector selector,Class<? extends Source> sourceClass){
        this(selector,sourceClass, SourceManager.DEFAULT_PRIORITY);
    }
    
    /**
     * Creates a simple source factor.
     * @param selector to select the right content.
     * @param sourceClass the source classes to load.
     * @param priority the priority.
     */
    @SuppressWarnings("unchecked")
    public SimpleSourceFactory(Selector selector, Class<? extends Source> sourceClass,Double priority){
        this(selector,(file,sourceManager)->{
            try {
                Constructor<? extends Source> constructor = getConstructor(sourceClass,SourceManager.class,File.class);
                if (constructor!=null){
                    return constructor.newInstance(sourceManager,file);
                }
                
                constructor = getConstructor(sourceClass,File.class,SourceManager.class);
                if (constructor!=null){
                    return constructor.newInstance(file,sourceManager);
                }
                
                constructor = getConstructor(sourceClass,SourceManager.class);
                if (constructor!=null) {
                    return constructor.newInstance(sourceManager);
                }
                
                constructor = getConstructor(sourceClass,File.class);
                if (constructor!=null){
                    return constructor.newInstance(file);
                }
                
                constructor = getConstructor(sourceClass);
                if (constructor==null) {
                    return null;
                }
                return constructor.newInstance();                
            }
            catch(ReflectiveOperationException e){
                e.printStackTrace();
                return null;
            }          
        },priority);
    }
    
    /**
     * Creates a new simple source factory creator. The selector function will search for the
     * specified class select method.
     * 
     * @param sourceClass to load the source from.
     */
    public SimpleSourceFactory(Class<? extends Source> sourceClass) throws NoSuchMethodException{
        this(sourceClass,SourceManager.DEFAULT_PRIORITY);
    }
    
    /**
     * Loads the source creator with the specified priority and the default select function.
     * @param sourceClass to load the source from.
     * @param priority the priority of the function.
     */
    @SuppressWarnings({"rawtypes"})
    public SimpleSourceFactory(Class<? extends Source> sourceClass, Double priority){            
        this((id)->{
            try{
                Method select = sourceClass.getMethod("select", String.class);
                if (!Modifier.isStatic(select.getModifiers())){
                    Logging.logger.warning("'select' method is not static on class " + sourceClass.getCanonicalName());
                    return false;
                }
                if (Boolean.class.isAssignableFrom(select.getReturnType())){
                    return (Boolean)select.invoke(null, id);
                }                
            }
            catch(ReflectiveOperationException e){
                e.printStackTrace();
            }
            return false;
        },sourceClass,priority);
    }
    
    
    /**
     * Checks for the specified constructor.
     * @param sourceClass the source calss to verify.
     * @param parameterTypes the constructor parameter types.
     * @return the constructor, or null if the class has no matching public constructor.
     */
    static Constructor<? extends Source> getConstructor(Class<? extends Source> sourceClass,Class<?>... parameterTypes) {
        try{
            return sourceClass.getConstructor(parameterTypes);
        }
        catch(ReflectiveOperationException e){
            return null;
        }
    }
    
    @Override
    public Boolean matchId(String id) {
        return selector.select(id);
    }

    @Override
    public Source createSource(File file, SourceManager sourceManager) throws Exception{
       return sourceCreator.create(file,sourceManager);
    }

    @Override
    public Double getPriority(){
        return priority;
    }    
}
