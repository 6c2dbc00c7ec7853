/*
 * Holds two values in final fields that are set once through the static factory a(...), and treats
 * two instances as equal when both fields match, a null field matching only another null. The hash
 * combines both fields, so equal pairs hash alike.
 */
package com.meituan.android.walle;

// Immutable pair of two values.
final class b<A, B>
{

    private final A a;
    private final B b;

    private b(A first, B second)
    {
        a = first;
        b = second;
    }

    /**
     * The constructor is private, so this factory is the only way to build an instance. Either
     * argument may be null.
     */
    public static <A, B> b<A, B> a(A first, B second)
    {
        return new b<>(first, second);
    }

    /**
     * Only the first value has an accessor. The second is read only by hashCode and equals.
     */
    public A a()
    {
        return a;
    }

    @Override
    public int hashCode()
    {
        // A null field counts as 0. For example, with both fields null the result is (0 + 31) * 31
        // + 0 = 961.
        int result = ((a == null ? 0 : a.hashCode()) + 31) * 31;
        return result + (b != null ? b.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing runtime classes rather than using instanceof is exact here, because the class
        // is final.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        b<?, ?> other = (b<?, ?>) obj;
        if (a == null)
        {
            if (other.a != null)
            {
                return false;
            }
        } else if (!a.equals(other.a))
        {
            return false;
        }
        if (b == null)
        {
            if (other.b != null)
            {
                return false;
            }
        } else if (!b.equals(other.b))
        {
            return false;
        }
        return true;
    }
}
