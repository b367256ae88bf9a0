/*
 * Empty type with no fields or methods, so instances carry nothing beyond their class.
 */
package br.com.talrivel.models;

public class LoaderModel{

}
