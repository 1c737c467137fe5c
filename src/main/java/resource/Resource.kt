package resource

/**
 * What an operation of a view model has come to: still loading, its data, or an error message.
 */
sealed class Resource<out T> {
    object Loading : Resource<Nothing>()

    data class Success<out T>(val data: T) : Resource<T>()

    data class Error(val message: String?) : Resource<Nothing>()
}
