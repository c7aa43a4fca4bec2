package com.talrero.optimize.deployment;

/**
 * The outcome of validating one change: whether it succeeded, and why not.
 */
public class ValidationResult
{
   private final boolean success;

   private final String reason;

   public ValidationResult(boolean success, String reason)
   {
      this.success = success;
      this.reason = reason;
   }

   public boolean isSuccess()
   {
      return success;
   }

   public String getReason()
   {
      return reason;
   }
}
