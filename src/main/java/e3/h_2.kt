package e3

/** What a carousel item holder is given to load its image with (the image loader is not in the tree yet). */
interface h_2
