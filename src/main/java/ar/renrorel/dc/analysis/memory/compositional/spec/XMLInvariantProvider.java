/*
 * Maps program sites to invariants read from a spec file by SpecReader, loading the file on the
 * first public query. Invariants are keyed first by declaring class name and then by site id. Each
 * public lookup derives those two keys from a statement and calls the private getInvariant, which
 * falls back to the site's "default" entry and then to a shared default invariant whose domain is
 * null. Call-site lookups can prefer a "@sum" entry for summation and, for virtual calls, retry
 * with the id of the wrapped invocation.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.VirtualInvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.analysis.compositional.resource.ResourceUsageStmt;
import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.memory.analysis.compositional.Operation;

import invariants.Invariant;

import java.io.Serializable;
import java.util.Map;

import elrelin.analysis.memory.CallSiteInfo;
import elrelin.analysis.memory.SiteInfo;

public class XMLInvariantProvider implements InvariantProvider {
  protected Map<String, Map<Serializable, SiteInfo>> invariants; 

  // Returned whenever no invariant is specified for a site
  private Invariant defaultInvariant = new Invariant() {    
    @Override
    public Domain getDomain() {
      return null;
    }
  };

  private String file;

  public XMLInvariantProvider(String file) {
    this.file = file;
  }

  public Invariant getInvariant(NewStmt newStmt) {
    if (invariants == null) init();

    return getInvariant(newStmt.getMethod().getDeclaringClass().getName(), newStmt.id());
  }

  public Invariant getInvariant(InvokeStmt invokeStmt) {
    return getInvariant(invokeStmt, null);
  }

  public Invariant getInvariant(InvokeStmt invokeStmt, Operation operation) {
    if (invariants == null) init();

    Invariant invariant = null; 

    String declaringClass = invokeStmt.getContext().getDeclaringClass().getName();
    Serializable id = invokeStmt.id();

    // The id + "@sum" key is taken only when it exists, so a summation with no entry of its own
    // still gets the plain site invariant.
    if (operation != null && operation.equals(Operation.SUMMATE) && hasInvariant(declaringClass, id + "@sum")) {
      invariant = getInvariant(declaringClass, id + "@sum");
    } else {
      invariant = getInvariant(declaringClass, id);
    }
    
    // Only a lookup that ended at the default invariant makes a virtual call retry; the class name
    // comes from the same context, so only the id changes to that of the wrapped invocation.
    if (defaultInvariant.equals(invariant) && invokeStmt instanceof VirtualInvokeStmt) {
      VirtualInvokeStmt virtualInvokeStmt = (VirtualInvokeStmt) invokeStmt;
      invariant = getInvariant(virtualInvokeStmt.getContext().getDeclaringClass().getName() , virtualInvokeStmt.getInvokeStmt().id()); 
    }
    
    return invariant;
  }

  private void init() {
    SpecReader r = new SpecReader();
    invariants = r.read(file);
  }

  private boolean hasInvariant(String clazz, Serializable s) {
    Map<Serializable, SiteInfo> clazzInvariants = invariants.get(clazz); 

    return (clazzInvariants != null) ?
        clazzInvariants.containsKey(s) : false;
  }
  
  private Invariant getInvariant(String clazz, Serializable s) {
    Invariant invariant = defaultInvariant;

    Map<Serializable, SiteInfo> clazzInvariants = invariants.get(clazz); 

    if (clazzInvariants != null) {
      if (clazzInvariants.containsKey(s)) {
        invariant = clazzInvariants.get(s).getLocalInvariant();
      } else {
        // fall back to the "<prefix>:default" entry of the site
        int pos = s.toString().lastIndexOf(":");
        String defaultId;
        
        // For an id "a:b:7" the last colon gives "a:b:default"; with no colon pos is -1 and the
        // key is just "default".
        defaultId = s.toString().substring(0, pos + 1) + "default";
        
        if (clazzInvariants.containsKey(defaultId)) {
          invariant = clazzInvariants.get(defaultId).getLocalInvariant();
        } 
      }
    }
    
    return invariant;
  }

  public Invariant getInvariant(ResourceUsageStmt stmt) {
    if (invariants == null) init();

    return getInvariant(stmt.getContext().getDeclaringClass().getName(), stmt.id());
  }
  
  public boolean captureAllPartitions(InvokeStmt invokeStmt) {
    if (invariants == null) init();

    Map<Serializable, SiteInfo> clazzInvariants = invariants.get(invokeStmt.getContext().getDeclaringClass().getName()); 

    if (clazzInvariants != null) {
      // A present entry must be a CallSiteInfo for this cast; a missing class map or entry gives
      // false.
      CallSiteInfo siteInfo = (CallSiteInfo) clazzInvariants.get(invokeStmt.id());

      return siteInfo != null ? siteInfo.isCaptureAllCalleePartitions() : false;
    }
    
    return false;
  }

}
