package com.elrorio.pas.module;

public abstract class Module {
    /**
     * All of the imports/exports logic could be handled here by _this_.
     */
    public void register(RegisterContext context) throws Exception {
    }
}
