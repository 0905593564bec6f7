package ir.solteren.followkade.validation

import ir.solteren.followkade.form.FieldView

/**
 * Базовый интерфейс валидатора.
 * Каждый валидатор проверяет определённое правило (например, минимальная длина, формат и т.д.)
 */
interface Validator {
    /**
     * Выполняет проверку переданного значения для указанного компонента.
     *
     * @param component FieldView, к которому относится проверка
     * @param input Значение, которое нужно проверить
     * @return Boolean true если значение валидно, иначе false
     */
    fun validate(component: FieldView, input: String): Boolean
}
