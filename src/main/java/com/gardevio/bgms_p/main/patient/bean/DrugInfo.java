/*
 * An empty class with no fields or methods; for now it only provides a type name.
 */
package com.gardevio.bgms_p.main.patient.bean;

public class	DrugInfo {
}
