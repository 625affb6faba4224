/*
 * Brings differently written tenant ids to one form: trimmed and in lower case.
 */
package com.norriria.authentication;

import java.util.Locale;

public final class TenantIdNormalizer
{
  private TenantIdNormalizer()
  {
  }

  /**
   * Example: " Acme " gives "acme"; null stays null.
   */
  public static String normalizeTenantId(String tenantId)
  {
    return tenantId == null ? null : tenantId.trim().toLowerCase(Locale.ROOT);
  }
}
