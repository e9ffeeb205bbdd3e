/*
 * Minimal model holding one package name, with a package-private no-arg constructor and one that
 * sets the field.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BlackListEntity extends BaseModel {

  public String packageName;

  BlackListEntity(){
  }

  public BlackListEntity(String packageName) {
    this.packageName = packageName;
  }
}
