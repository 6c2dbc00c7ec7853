// Stand-in for the UHF reader SDK's module type (its library is not in the tree): the three reader modules
// that UHFManager.getUHFImplSigleInstance builds.
package com.daltavel.base;

public enum UHFModuleType {
    UM_MODULE, SLR_MODULE, RM_MODULE
}
