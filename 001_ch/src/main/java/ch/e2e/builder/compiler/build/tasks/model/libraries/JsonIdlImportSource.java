/*
 * Builds bridge packages, classes, attributes and generalizations in a DataModel from a JSON IDL
 * document that EclipseLink MOXy unmarshals. fillDataModel makes a root package, then one
 * sub-package per IDL package holding its classes and attributes, and records each created element
 * in the shared ElementMaps. Only after every package has been built does a second pass link
 * generalizations by looking up class ids in allClasses, so a superclass can be declared after its
 * subclass. findType resolves a type string by the id after '#' in the EBM model registry, and
 * falls back to the map it is given.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.document.json.idl.IdlAttribute;
import ch.e2e.builder.compiler.document.json.idl.IdlClass;
import ch.e2e.builder.compiler.document.json.idl.IdlPackage;
import ch.e2e.builder.compiler.document.json.idl.IdlTyped;
import ch.e2e.builder.compiler.document.json.xuml.XumlAppliedStereotype;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValueSimple;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValueSimpleArray;
import ch.e2e.builder.compiler.models.EBMClass;
import ch.e2e.builder.compiler.models.EBMElement;
import ch.e2e.builder.compiler.models.EBMHelper;
import ch.e2e.builder.compiler.uml.BridgeAttribute;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Generalization;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Multiplicity;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.builder.compiler.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JsonIdlImportSource extends IDLImportSource  {
   /**
    * Parsed IDL document, set by the constructor and walked by fillDataModel.
    */
   private Idl idl;
   
   public Idl getOriginalIdl() {
	   return idl;
   }
   
   /**
    * Parses the file as JSON straight into an Idl; any exception while creating the context or
    * parsing is caught and gives null, so callers must check the result.
    */
   public static Idl getIdl(File file) {
		try {
			JAXBContext jaxbContext = JAXBContextFactory.createContext(new Class[] { Idl.class}, new HashMap<>());
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// These properties switch MOXy from XML to JSON input, and disable the root wrapper so
			// the top-level JSON object maps directly onto Idl.
			jaxbUnmarshaller.setProperty("eclipselink.media-type", "application/json");
			jaxbUnmarshaller.setProperty("eclipselink.json.include-root", false);
			
			Idl idl = jaxbUnmarshaller.unmarshal(new StreamSource(file), Idl.class).getValue();
			
			return idl;
		}
		catch (Exception e) {
			return null;
		}
   }
   
   public JsonIdlImportSource(String libName, Idl idl, File importFolder, Helpers helpers) {
	   super(libName, importFolder, helpers);	
	   this.idl = idl;
   }
   
   @Override
   protected BridgePackage fillDataModel(DataModel dataModel, ElementMaps elementMaps) {
	   HashMap<String, BridgeClass> classes = new HashMap<>();
	   
	   // The root package takes the data model's name, is owned by the model origin, and is
	   // registered both as a package and as a shared package.
	   BridgePackage rootPackage = getHelpers().getPackagesFactory().createPackages(dataModel.getName(), dataModel.getModel().getOrigin(), getHelpers().getStereotypeFactory().getStereotype("Repository"));
	   dataModel.addPackage(rootPackage);
	   rootPackage.setModule(dataModel.getModule());
	   dataModel.addSharedPackage(rootPackage);
	  
	   // First pass: create every package, class and attribute so that all class ids are in
	   // allClasses before generalizations are linked.
	   idl.getPackages().forEach(idlPackage -> createPackage(idlPackage, dataModel, rootPackage, classes, elementMaps));
	   
	   idl.getPackages().forEach(idlPackage -> idlPackage.getClasses().forEach(idlClass -> {
		   if (idlClass.getGeneral() != null && idlClass.getGeneral().getType() != null) {
			   // Both ends are looked up by IDL id: the general type id first, then the id of the
			   // class itself.
			   addGeneral(elementMaps.allClasses.get(idlClass.getGeneral().getType()), elementMaps.allClasses.get(idlClass.getId()));
		   }
	   }));
	   // allElements by now holds every package, class and attribute created from the IDL.
	   addClassesToDataModel(dataModel, elementMaps.allElements);	
	   return rootPackage;
   }
   
   private BridgePackage createPackage(IdlPackage idlPackage, DataModel dataModel, BridgePackage rootPackage, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
	   String name = removeNamespaceURN(idlPackage.getName());
	   
	   BridgePackage bridgePackage = getHelpers().getPackagesFactory().createPackages(name, rootPackage, getHelpers().getStereotypeFactory().getStereotype("Repository"));
	   dataModel.addPackage(bridgePackage);
	   elementMaps.allElements.put(idlPackage, bridgePackage);
	   bridgePackage.setModule(dataModel.getModule());
	   
	   idlPackage.getClasses().forEach(idlClass -> addClass(idlClass, bridgePackage, dataModel, classes, elementMaps));
	   
	   BridgePackage returnBridgePackage = bridgePackage;
	   
	   // Walks up the owners to the topmost package below the model origin; for a package owned by
	   // the root package, which the origin owns, one step returns the root package.
	   while (returnBridgePackage.getOwningPackage() != null && !returnBridgePackage.getOwningPackage().equals(dataModel.getModel().getOrigin())) {
		   returnBridgePackage = returnBridgePackage.getOwningPackage();
	   }
	   
	   return returnBridgePackage;
   }
   
   private BridgeClass addClass(IdlClass idlClass, BridgePackage aPackage, DataModel dataModel, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
	    BridgeClass clazz = createBridgeClass(idlClass, aPackage, dataModel);
	    initializeClass(clazz, idlClass, dataModel, classes, elementMaps);
	    applyStereotypes(clazz, idlClass.getAppliedStereotypes());
	    return clazz;
   }
   
   /**
    * For each applied stereotype, the stereotype is set by name and each tag value is written as a
    * property through setPropertyValueQuietly.
    */
   private void applyStereotypes(UmlElement umlElement, List<XumlAppliedStereotype> stereotypes) {
	   if (stereotypes != null) {
		    stereotypes.forEach(stereotype -> {						
				umlElement.setStereotype(getHelpers().getStereotypeFactory().getStereotype(stereotype.getStereotype()));
				stereotype.getTagValues().forEach(tagValue -> umlElement.setPropertyValueQuietly(tagValue.getKey(), getStereotypeValue(tagValue)));
			});
	   }	   
   }
   
	/**
	 * A simple value is returned as it is, and a simple array becomes a list of the text content
	 * of its items, each cast to a DOM Node; any other value kind gives null.
	 */
	private Object getStereotypeValue(XumlValue tagValue) {
		if (tagValue instanceof XumlValueSimple) {
			return ((XumlValueSimple)tagValue).getValue();
		}
		
		if (tagValue instanceof XumlValueSimpleArray) {
			return ((XumlValueSimpleArray)tagValue).getItems().stream().map(item -> ((Node) item).getTextContent()).collect(Collectors.toList());
		}
		
		return null;
	}
   
   private void addGeneral(UmlElement general, UmlElement specific) {
	   specific.addGeneral(new Generalization(general, specific, getHelpers()));
   }
   
   private BridgeClass createBridgeClass(IdlClass idlClass, BridgePackage aPackage, DataModel dataModel) {
	   // Classes start with an empty comment and are made non-abstract; stereotypes are applied
	   // later by addClass.
	   BridgeClass clazz = new BridgeClass(idlClass.getName(), new Comment("", getHelpers()), null, getHelpers());
	   clazz.setOwningPackage(aPackage);
	   clazz.setModule(dataModel.getModule());
	   clazz.setAbstract(false);
	   return clazz;
   }
   
   /**
    * Attributes are added first; the class is then registered under its IDL id in the local map,
    * allClasses and allReferableElements, and under the IdlClass object itself in allElements.
    */
   private void initializeClass(BridgeClass clazz, IdlClass idlClass, DataModel dataModel, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
	    idlClass.getAttributes().forEach(idlAttribute -> addAttribute(idlAttribute, clazz, elementMaps));	    
		classes.put(idlClass.getId(), clazz);
		elementMaps.allClasses.put(idlClass.getId(), clazz);
		elementMaps.allReferableElements.put(idlClass.getId(), clazz);
		elementMaps.allElements.put(idlClass, clazz);
   }
   
	private void addAttribute(IdlAttribute idlAttribute, BridgeClass clazz, ElementMaps elementMaps) {
		BridgeAttribute attribute = new BridgeAttribute(idlAttribute.getName(), new Comment("", getHelpers()), null, getHelpers());
		clazz.addAttribute(attribute);
		attribute.setModule(clazz.getModule());

		if (idlAttribute.getMultiplicity() != null) {
			// "1" and "1..1" both map to single. Any other text, such as "1..*", leaves the
			// attribute's multiplicity unset.
			switch (idlAttribute.getMultiplicity()) {
			case "1":
			case "1..1":
				attribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.SINGLE));
				break;
			case "0..1":
				attribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_ONE));
				break;
			case "0..*":
				attribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_N));
				break;
			default:
				break;
			}
		}

		if (idlAttribute.getDefault() != null) {
			// Precondition: the type string must start with the fixed base-types prefix, or
			// substring throws. Whatever follows the prefix, for example String, is appended to
			// give uml:LiteralString.
			attribute.setDefaultValue(idlAttribute.getDefault(), "uml:Literal" + idlAttribute.getType().substring("E2E Bridge Base.xml#http://www.e2e.ch/bridge/types/".length()));
		}
		// Registered as a typed element so that its type can be resolved once all classes exist.
		elementMaps.typedElements.put(idlAttribute, attribute);
		elementMaps.allElements.put(idlAttribute, attribute);
	}

	@Override
	protected UmlElement findType(Object element, HashMap<String, UmlElement> classes) {
		UmlElement type = null;
		if (element instanceof IdlTyped) {
			String typeString = ((IdlTyped)element).getType();
			if (typeString.contains("#")) {
				String xmiId = StringUtils.substringAfter(typeString, "#");
				EBMElement ebmElement = EBMHelper.getModels().findById(EBMClass.class, xmiId);
				if (ebmElement != null) {
					type = getHelpers().getElementHelper().getBridgeClass(null, ebmElement, null);
				}
			}
			if (type == null) {
				type = classes.get(typeString);
			}
		}	
		return type;
	}
	
	@Override
	public String getTypeFromOriginalObject(Object element) {
		if (element instanceof Element) {
			return ((Element)element).getAttribute("type");
		}
		return "";
	}
}
