/*
 * Empty common type that lets RestendFacade.getModel return either an ErrorModel or a response.
 */
package com.nortevo.android.dosranumber.models;

public class BaseModel {
}
