package checks;

/** kotlin.jvm.internal.Ref.IntRef under another name: the KotlinPreconditions.FloatHolder that its readers take. */
public class FloatHolder extends KotlinPreconditions.FloatHolder {
}
