package com.quavolix.crsdk.model;

/**
 * Declares no members and no supertype, so it carries neither state nor behaviour.
 */
class CRGlobalConfig$1 {}
