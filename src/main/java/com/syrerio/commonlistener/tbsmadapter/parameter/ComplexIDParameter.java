package com.syrerio.commonlistener.tbsmadapter.parameter;

// Superclass for all parameter classes having a complex ID - provides common services 
public abstract class ComplexIDParameter extends BaseParameter {
  
   /**
    * Gets a buffer for building, unlike the XML constructor.
    */
   ComplexIDParameter () {
   }
  
   ComplexIDParameter ( String theXMLData ) {
     super ( theXMLData );
   }
   
  
}
